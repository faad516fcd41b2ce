// Stand-in for Minecraft's IronGolemRenderer: the golem rocks from side to side as it walks.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.animal.golem.IronGolemModel;
import net.minecraft.client.renderer.entity.state.IronGolemRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.animal.golem.IronGolem;

public class IronGolemRenderer extends LivingEntityRenderer<IronGolem, IronGolemRenderState, IronGolemModel<IronGolemRenderState>> {
	public IronGolemRenderer() {
		super(new IronGolemModel<>(IronGolemModel.createRoot()), "iron_golem/iron_golem");
	}

	@Override
	public IronGolemRenderState createRenderState() {
		return new IronGolemRenderState();
	}

	@Override
	protected void setupRotations(IronGolemRenderState state, PoseStack poseStack, float bodyRot, float scale) {
		super.setupRotations(state, poseStack, bodyRot, scale);
		// Up to 6.5 degrees each way, once per two steps.
		poseStack.rotateDegrees(Axis.ZP, 6.5F * Mth.sin(state.walkAnimationPos * 0.66F) * state.walkAnimationSpeed);
	}
}
