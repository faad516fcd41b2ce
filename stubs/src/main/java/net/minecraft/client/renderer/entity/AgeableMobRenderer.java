// Stand-in for Minecraft's AgeableMobRenderer: draws a baby with its own model.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

public abstract class AgeableMobRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
		extends LivingEntityRenderer<T, S, M> {
	private final M adultModel;
	private final M babyModel;

	/**
	 * Minecraft takes a renderer context and shadow radius here instead of a texture path.
	 */
	protected AgeableMobRenderer(M adultModel, M babyModel, String texture) {
		super(adultModel, texture);
		this.adultModel = adultModel;
		this.babyModel = babyModel;
	}

	@Override
	public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector) {
		model = state.isBaby ? babyModel : adultModel;
		super.submit(state, poseStack, collector);
	}
}
