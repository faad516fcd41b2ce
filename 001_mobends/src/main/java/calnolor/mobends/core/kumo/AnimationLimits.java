package calnolor.mobends.core.kumo;

import java.util.function.Supplier;

/**
 * What animators are allowed to do, as the animation policy says (a server may narrow it):
 * {@code worldDrivers} lets the drivers that query the level run.
 */
public record AnimationLimits(boolean worldDrivers)
{
	/** Everything allowed; in force until a provider is set. */
	public static final AnimationLimits NONE = new AnimationLimits(true);

	private static Supplier<AnimationLimits> provider = () -> NONE;

	public static void setProvider(Supplier<AnimationLimits> provider)
	{
		AnimationLimits.provider = provider;
	}

	/** Read on every pass, so a change of policy shows at once. */
	public static AnimationLimits current()
	{
		return provider.get();
	}
}
