/*
 * Puts entities into the client level, then runs ticks, each followed by a render and a printout
 * of what it drew. spawn lines new entities up along x and sets their motion, held item, head pose
 * and worn items from keywords. frames swings held swords, ticks and renders. print reads the
 * frame's entity render states, model and item submits, vertex buffers, GUI entity pictures and
 * gizmos. Both spawn and frames use the level that a join creates.
 */
package examples.mobends;

import java.text.DecimalFormat;
import java.util.Map;

import calnolor.mobends.core.client.BentRenderState;
import calnolor.mobends.core.client.definition.DefinedModelPart;
import calnolor.mobends.core.definition.DefinedEntityData;
import calnolor.mobends.core.supporters.SupporterContent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.gui.pip.GuiEntityRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** The render job: entities ticked and drawn frame by frame as the game would; what was drawn is printed. */
final class RenderJob {
	private static final DecimalFormat F = new DecimalFormat("0.00");
	/**
	 * Counts spawns to place them side by side. The first entity goes to x -2, the next to 0, then
	 * 2 and so on, all at z 3.
	 */
	private static int spawned;

	/** After join: zombie, player, golem or arrow; HOW names walking, attacking or using (sword in hand), looking (head turned), and what it wears. */
	static void spawn(String type, String how) {
		Entity entity = switch (type) {
			case "zombie" -> new Zombie();
			case "player" -> new RemotePlayer();
			case "golem" -> new IronGolem();
			// Any other type, a misspelt one included, gives an arrow.
			default -> new Arrow();
		};
		entity.setPos(2 * spawned++ - 2, 0, 3);
		// An arrow always flies 0.5 along x, whatever the keywords. Any other entity moves 0.2
		// along z only when walking is named. Keywords are found with contains, so any separator
		// works.
		entity.setDeltaMovement(entity instanceof Arrow ? new Vec3(0.5, 0, 0) : new Vec3(0, 0, how.contains("walking") ? 0.2 : 0));
		if (entity instanceof LivingEntity living) {
			// Using needs the sword as well, so it also gets one.
			if (how.contains("attacking") || how.contains("using")) {
				living.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
			}
			if (how.contains("using")) {
				living.startUsingItem(InteractionHand.MAIN_HAND);
			}
			if (how.contains("looking")) {
				// The head turns 45 degrees left of the body and looks 30 degrees down.
				living.yHeadRot = living.yHeadRotO = 45;
				// As with the head yaw above, the previous-tick pitch is set too, so a frame at a
				// partial tick interpolates from 30 rather than from 0. The assignment's value,
				// 30, is what setXRot receives.
				living.setXRot(living.xRotO = 30);
			}
			// The chest and head slots are always set, and stay empty (air) unless asked for.
			// Elytra wins over armour when both are named.
			living.setItemSlot(EquipmentSlot.CHEST, new ItemStack(how.contains("elytra") ? Items.ELYTRA : how.contains("armour") ? Items.IRON_CHESTPLATE : Items.AIR));
			living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(how.contains("head") ? Items.CARVED_PUMPKIN : Items.AIR));
			living.setArrowCount(how.contains("arrows") ? 3 : 0);
		}
		Minecraft.getInstance().level.addEntity(entity);
	}

	/** N ticks (a sword swung every sixth), each followed by a frame halfway to the next tick. */
	static void frames(int ticks) {
		Minecraft mc = Minecraft.getInstance();
		for (int tick = 0; tick < ticks; tick++) {
			for (Entity entity : mc.level.entitiesForRendering()) {
				// Swings fall on ticks 0, 6, 12 and so on. They apply only to living entities with
				// a non-empty main hand that are not using it, so a using entity never swings.
				if (tick % 6 == 0 && entity instanceof LivingEntity living && !living.getMainHandItem().isEmpty() && !living.isUsingItem()) {
					living.swing(InteractionHand.MAIN_HAND, 6, false);
				}
			}
			mc.tick();
			// The frame is drawn at partial tick 0.5, halfway between the last two ticks.
			mc.gameRenderer.render(0.5F);
			System.out.println("frame " + tick);
			print(mc, mc.gameRenderer.featureRenderDispatcher);
		}
	}

	private static void print(Minecraft mc, FeatureRenderDispatcher features) {
		for (EntityRenderState state : mc.gameRenderer.levelExtractor.entityStates) {
			// Every render state is cast to BentRenderState. Null bent data marks an entity drawn
			// without bending: it is tagged vanilla when living, and left untagged otherwise.
			DefinedEntityData<?> bent = ((BentRenderState) state).mobends$bent();
			String line = "  " + state.entityType + (bent != null ? " bent" : state instanceof LivingEntityRenderState ? " vanilla" : "");
			for (String bone : bent == null ? new String[0] : new String[] { "rightArm", "leftArm", "rightLeg", "leftLeg" }) {
				// Each limb prints the X angle, in whole degrees, of its smoothed rotation taken
				// as XYZ Euler angles. A rotation of pi/2 about X prints 90.
				line += " " + bone + " " + Math.round(Math.toDegrees(DefinedModelPart.toJoml(bent.transformOf(bone).rotation.getSmooth()).getEulerAnglesXYZ(new Vector3f()).x));
			}
			if (bent != null) {
				// The head is decomposed in YXZ order: its Y angle prints as yaw and its X angle
				// as pitch.
				Vector3f head = DefinedModelPart.toJoml(bent.transformOf("head").rotation.getSmooth()).getEulerAnglesYXZ(new Vector3f());
				line += " head yaw " + Math.round(Math.toDegrees(head.y)) + " pitch " + Math.round(Math.toDegrees(head.x));
			}
			System.out.println(line);
		}
		for (ModelFeatureRenderer.Submit<?> submit : features.submits.modelSubmits) {
			Matrix4f pose = submit.poseStack().last().pose();
			System.out.println("  " + submit.model().getClass().getSimpleName() + " at " + pose.getTranslation(new Vector3f()).toString(F)
					+ " roll " + F.format(Math.toDegrees(pose.getEulerAnglesZYX(new Vector3f()).z)));
		}
		features.submits.itemSubmits.forEach(item -> System.out.println("  " + item.stack() + " at " + item.poseStack().last().pose().getTranslation(new Vector3f()).toString(F)));
		// The centre is the mean position: each vertex is divided by the count before summing, and
		// the alpha in its fourth slot is ignored. For vertices (0,0,0) and (2,4,0), the sum is
		// (0,0,0)+(1,2,0) = (1,2,0). An empty buffer maps nothing and prints the zero vector.
		features.buffers.forEach((type, drawn) -> System.out.println("  " + type + ": " + drawn.vertices.size() + " vertices around "
				+ drawn.vertices.stream().map(v -> new Vector3f(v).div(drawn.vertices.size())).reduce(new Vector3f(), Vector3f::add).toString(F)));
		mc.gui.renderState().picturesInPicture.forEach(picture -> {
			// Each picture is cast to GuiEntityRenderState, so a picture of another kind throws a
			// ClassCastException. The accessories listed are those whose settings report shown.
			DefinedEntityData<?> bent = ((BentRenderState) ((GuiEntityRenderState) picture).renderState()).mobends$bent();
			System.out.println("  GUI entity " + (bent == null ? "vanilla" : "bent, wearing " + SupporterContent.getAccessorySettingsMapFor((LivingEntity) bent.getEntity())
					.entrySet().stream().filter(entry -> entry.getValue().isShown()).map(Map.Entry::getKey).toList())
					+ ", " + mc.gameRenderer.guiRenderer.entityRenderer.texture.size() + " vertices");
		});
		System.out.println("  gizmos " + mc.gameRenderer.levelExtractor.gizmos.size());
		mc.gameRenderer.levelExtractor.gizmos.forEach(line -> System.out.println("    from " + F.format(line.from().x) + " " + F.format(line.from().y) + " " + F.format(line.from().z)));
		GeckoArmour.print(features);
	}
}
