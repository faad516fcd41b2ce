package calnolor.mobends.core.kumo;

import calnolor.mobends.core.kumo.api.DriverEvaluator;
import calnolor.mobends.core.kumo.api.KumoDriver;
import calnolor.mobends.core.kumo.api.KumoDriverItem;
import calnolor.mobends.core.kumo.driver.ChainIkDriver;
import calnolor.mobends.core.kumo.driver.IDriverFactory;
import calnolor.mobends.core.kumo.driver.RotateDriver;
import calnolor.mobends.core.kumo.driver.ScaleDriver;
import calnolor.mobends.core.kumo.pose.ItemEffects;
import calnolor.mobends.core.kumo.state.template.pose.DriverItemTemplate;
import calnolor.mobends.core.kumo.state.template.pose.PoseItemTemplate;
import calnolor.mobends.core.kumo.state.template.pose.ScaleTemplate;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The drivers pose items name by id. The ones that query the level run only while {@link AnimationLimits} allow
 * them.
 */
public final class MinecraftKumoOperations
{
	private static final Map<String, IDriverFactory<DriverItemTemplate>> DRIVERS = new HashMap<>();

	private MinecraftKumoOperations(
	) {
	}

	public static void register()
	{
		driver(ChainIkDriver.TWO_BONE, false);
		driver(ChainIkDriver.THREE_BONE, false);
		driver(RotateDriver.DRIVER, false);
		driver(RaycastDriver.DRIVER, true);
		driver(RaycastArrayDriver.DRIVER, true);
		driver(StepUpDriver.DRIVER, true);
		DRIVERS.put("core:scale", (context, skeleton, template) -> ScaleDriver.create(context, skeleton, (ScaleTemplate) template));
	}

	@Nullable
	public static IDriverFactory<DriverItemTemplate> get(String id)
	{
		return DRIVERS.get(id);
	}

	/**
	 * The item's effects ("@smoothing", "@vectorModes", "@snap") apply to the bones its driver writes. A driver
	 * that queries the level evaluates only while the limits allow it; such drivers have nothing to restart.
	 */
	@SuppressWarnings("unchecked")
	private static <T> void driver(KumoDriver<T> driver, boolean queriesWorld)
	{
		KumoSerializer.INSTANCE.registerItem(driver.id(), (Class<? extends PoseItemTemplate>) driver.templateClass());
		KumoDriver<T> bound = !queriesWorld ? driver : KumoDriver.of(driver.id(), driver.templateClass(), (template, args) -> {
			DriverEvaluator evaluator = driver.binder().bind(template, args);
			return (context, writer) -> {
				if (AnimationLimits.current().worldDrivers())
				{
					evaluator.evaluate(context, writer);
				}
			};
		});
		DRIVERS.put(driver.id(), (context, skeleton, template) -> {
			ItemEffects effects = new ItemEffects(context.getExpressionScope(), skeleton, template.smoothing,
					template.vectorModes, template.snap);
			return KumoDriverItem.create(bound, context, skeleton, (T) template, effects.isEmpty() ? null : effects);
		});
	}
}
