// Stand-in for Minecraft's LivingEntityRenderer: submits a living entity's model turned to its body, then its layers.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
		extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
	protected M model;
	private final Identifier texture;
	private final List<RenderLayer<S, M>> layers = new ArrayList<>();

	protected LivingEntityRenderer(M model, String texture) {
		this.model = model;
		this.texture = Identifier.fromNamespaceAndPath(Identifier.DEFAULT_NAMESPACE, "textures/entity/" + texture + ".png");
	}

	public final boolean addLayer(RenderLayer<S, M> layer) {
		return layers.add(layer);
	}

	@Override
	public M getModel() {
		return model;
	}

	@Override
	public void extractRenderState(T entity, S state, float partialTick) {
		super.extractRenderState(entity, state, partialTick);
		state.bodyRot = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
		state.yRot = Mth.wrapDegrees(Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot) - state.bodyRot);
		state.xRot = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
		state.walkAnimationPos = entity.walkAnimation.position(partialTick);
		state.walkAnimationSpeed = entity.walkAnimation.speed(partialTick);
		state.isBaby = entity.isBaby();
		if (state instanceof HumanoidRenderState humanoid) {
			humanoid.rightHandItem = entity.getMainHandItem();
			humanoid.headEquipment = entity.getItemBySlot(EquipmentSlot.HEAD);
			humanoid.chestEquipment = entity.getItemBySlot(EquipmentSlot.CHEST);
			humanoid.legsEquipment = entity.getItemBySlot(EquipmentSlot.LEGS);
		}
	}

	@Override
	public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector) {
		poseStack.pushPose();
		setupRotations(state, poseStack, state.bodyRot, 1);
		// Models are built head down, the feet 24 pixels below their origin.
		poseStack.scale(-1, -1, 1);
		poseStack.translate(0, -1.5F, 0);
		collector.submitModel(model, state, poseStack, RenderTypes.entityCutout(texture), state.lightCoords, 0, -1);
		for (RenderLayer<S, M> layer : layers) {
			layer.submit(poseStack, collector, state.lightCoords, state, state.yRot, state.xRot);
		}
		poseStack.popPose();
	}

	protected void setupRotations(S state, PoseStack poseStack, float bodyRot, float scale) {
		// Minecraft also tilts dying, sleeping and upside-down entities here; this stub only turns
		// to the body.
		poseStack.mulPose(Axis.YP.rotationDegrees(180 - bodyRot));
	}

	public static int getOverlayCoords(LivingEntityRenderState state, float whiteOverlayProgress) {
		// Minecraft packs this with the state's red hurt overlay; this stub ignores the state,
		// returning progress times 15.
		return (int) (whiteOverlayProgress * 15);
	}

	public boolean isEntityUpsideDown(LivingEntity entity) {
		// Minecraft returns true for entities with certain names; this stub always returns false.
		return false;
	}
}
