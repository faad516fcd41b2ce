// Stand-in for Minecraft's LivingEntityRenderer: submits a living entity's model, turned to its body, then each
// of its layers.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
		extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
	protected M model;
	protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

	protected LivingEntityRenderer(M model) {
		this.model = model;
	}

	public final boolean addLayer(RenderLayer<S, M> layer) {
		return layers.add(layer);
	}

	@Override
	public M getModel() {
		return model;
	}

	public abstract Identifier getTextureLocation(S state);

	@Override
	public void extractRenderState(T entity, S state, float partialTicks) {
		super.extractRenderState(entity, state, partialTicks);
		state.bodyRot = Mth.rotLerp(partialTicks, entity.yBodyRotO, entity.yBodyRot);
		state.yRot = Mth.wrapDegrees(Mth.rotLerp(partialTicks, entity.yHeadRotO, entity.yHeadRot) - state.bodyRot);
		state.xRot = Mth.lerp(partialTicks, entity.xRotO, entity.getXRot());
		state.walkAnimationPos = entity.walkAnimation.position(partialTicks);
		state.walkAnimationSpeed = entity.walkAnimation.speed(partialTicks);
		state.isBaby = entity.isBaby();
		state.hasRedOverlay = entity.hurtTime > 0 || entity.deathTime > 0;
	}

	@Override
	public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector) {
		poseStack.pushPose();
		setupRotations(state, poseStack, state.bodyRot, state.scale);
		// Models are built head down with the feet 24 pixels below their origin.
		poseStack.scale(-1, -1, 1);
		poseStack.translate(0, -1.5F, 0);
		int overlay = getOverlayCoords(state, 0);
		if (!state.isInvisible) {
			collector.submitModel(model, state, poseStack, RenderTypes.entityCutout(getTextureLocation(state)), state.lightCoords, overlay, -1);
		}
		for (RenderLayer<S, M> layer : layers) {
			layer.submit(poseStack, collector, state.lightCoords, state, state.yRot, state.xRot);
		}
		poseStack.popPose();
	}

	protected void setupRotations(S state, PoseStack poseStack, float bodyRot, float scale) {
		poseStack.mulPose(Axis.YP.rotationDegrees(180 - bodyRot));
	}

	/** Overlay texture coordinates: u from the white flash, v 1 while hurt. */
	public static int getOverlayCoords(LivingEntityRenderState state, float whiteOverlayProgress) {
		return (int) (whiteOverlayProgress * 15) | (state.hasRedOverlay ? 1 : 0) << 16;
	}

	/** No stand-in entity is drawn upside down. */
	public boolean isEntityUpsideDown(LivingEntity entity) {
		return false;
	}
}
