package examples.mobends;

import java.util.Locale;

import com.mojang.authlib.GameProfile;

import calnolor.mobends.core.client.BentRenderState;
import calnolor.mobends.core.client.definition.DefinedModelPart;
import calnolor.mobends.core.definition.DefinedEntityData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.animal.golem.IronGolemModel;
import net.minecraft.client.model.player.PlayerCapeModel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.gui.pip.GuiEntityRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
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

/** The render job: entities in a world, ticked and drawn frame by frame as the game would (see README). */
final class RenderJob {
	private static final String[] BONES = { "rightArm", "leftArm", "rightLeg", "leftLeg" };

	private RenderJob() {
	}

	/** spawn zombie|player|golem|arrow HOW (walking, attacking with a sword, both as walking+attacking, or still), after join. */
	static void spawn(String type, String how) {
		Minecraft mc = Minecraft.getInstance();
		Entity entity = switch (type) {
			case "zombie" -> new Zombie();
			case "player" -> new RemotePlayer(mc.level, new GameProfile(null, "Steve"));
			case "golem" -> new IronGolem();
			case "arrow" -> new Arrow();
			default -> throw new IllegalArgumentException("unknown entity: " + type);
		};
		entity.setPos(mc.level.entitiesForRendering().spliterator().getExactSizeIfKnown() * 2 - 2, 0, 3);
		entity.setDeltaMovement(type.equals("arrow") ? new Vec3(0.5, 0, 0) : new Vec3(0, 0, how.contains("walking") ? 0.2 : 0));
		if (how.contains("attacking") && entity instanceof LivingEntity living) {
			living.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
		}
		mc.level.addEntity(entity);
	}

	/** frames N: N ticks, each followed by a frame drawn halfway to the next tick, and what it drew printed. */
	static void frames(int ticks) {
		Minecraft mc = Minecraft.getInstance();
		for (int tick = 0; tick < ticks; tick++) {
			for (Entity entity : mc.level.entitiesForRendering()) {
				if (tick % 6 == 0 && entity instanceof LivingEntity living && !living.getMainHandItem().isEmpty()) {
					living.swing(InteractionHand.MAIN_HAND, 6, false);
				}
			}
			mc.tick();
			mc.gameRenderer.render(0.5F);
			System.out.println("frame " + tick);
			print(mc);
		}
	}

	private static void print(Minecraft mc) {
		FeatureRenderDispatcher features = mc.gameRenderer.getFeatureRenderDispatcher();
		for (EntityRenderState state : mc.gameRenderer.getLevelExtractor().entityStates()) {
			StringBuilder line = new StringBuilder("  ").append(state.entityType);
			if (state instanceof LivingEntityRenderState && state instanceof BentRenderState bentState) {
				DefinedEntityData<?> bent = bentState.mobends$bent();
				line.append(bent == null ? " vanilla" : " bent");
				for (String bone : bent == null ? new String[0] : BONES) {
					Vector3f angles = DefinedModelPart.toJoml(bent.transformOf(bone).rotation.getSmooth()).getEulerAnglesXYZ(new Vector3f());
					line.append(String.format(Locale.ROOT, " %s %.0f", bone, Math.toDegrees(angles.x)));
				}
			}
			System.out.println(line);
		}
		for (PictureInPictureRenderState picture : mc.gui.renderState().picturesInPicture()) {
			if (picture instanceof GuiEntityRenderState entity && entity.renderState() instanceof BentRenderState bent) {
				System.out.println("  GUI entity " + (bent.mobends$bent() == null ? "vanilla" : "bent") + ", drawn vertices "
						+ mc.gameRenderer.getGuiRenderer().getRenderer(GuiEntityRenderState.class).texture().size());
			}
		}
		SubmitNodeStorage submits = features.getSubmitNodeStorage();
		for (ModelFeatureRenderer.Submit<?> submit : submits.modelSubmits()) {
			Matrix4f pose = submit.poseStack().last().pose();
			if (submit.model() instanceof PlayerCapeModel) {
				System.out.println("  cape at " + at(pose.getTranslation(new Vector3f())));
			} else if (submit.model() instanceof IronGolemModel) {
				System.out.printf(Locale.ROOT, "  golem roll %.1f%n", Math.toDegrees(pose.getEulerAnglesZYX(new Vector3f()).z));
			}
		}
		submits.itemSubmits().forEach(item -> System.out.println("  " + item.stack() + " at " + at(item.pose().getTranslation(new Vector3f()))));
		System.out.println("  sword trail vertices " + count(features, RenderTypes.debugQuads()) + ", lines " + count(features, RenderTypes.lines())
				+ ", gizmos " + mc.gameRenderer.getLevelExtractor().gizmos().size());
	}

	private static int count(FeatureRenderDispatcher features, net.minecraft.client.renderer.rendertype.RenderType type) {
		return features.buffers().containsKey(type) ? features.buffers().get(type).vertices().size() : 0;
	}

	private static String at(Vector3f v) {
		return String.format(Locale.ROOT, "(%.2f, %.2f, %.2f)", v.x, v.y, v.z);
	}
}
