// Stand-in for Minecraft's IronGolemRenderer: the golem rocks from side to side as it walks.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.animal.golem.IronGolemModel;
import net.minecraft.client.renderer.entity.state.IronGolemRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.animal.golem.IronGolem;

public class IronGolemRenderer extends LivingEntityRenderer<IronGolem, IronGolemRenderState, IronGolemModel<IronGolemRenderState>> {
	private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(Identifier.DEFAULT_NAMESPACE, "textures/entity/iron_golem/iron_golem.png");

	public IronGolemRenderer() {
		super(new IronGolemModel<>(IronGolemModel.createRoot()));
	}

	@Override
	public IronGolemRenderState createRenderState() {
		return new IronGolemRenderState();
	}

	@Override
	public Identifier getTextureLocation(IronGolemRenderState state) {
		return TEXTURE;
	}

	@Override
	protected void setupRotations(IronGolemRenderState state, PoseStack poseStack, float bodyRot, float scale) {
		super.setupRotations(state, poseStack, bodyRot, scale);
		if (state.walkAnimationSpeed >= 0.01F) {
			// Up to 6.5 degrees each way, once per two steps.
			poseStack.rotateDegrees(Axis.ZP, 6.5F * Mth.sin(state.walkAnimationPos * 0.66F) * state.walkAnimationSpeed);
		}
	}
}
