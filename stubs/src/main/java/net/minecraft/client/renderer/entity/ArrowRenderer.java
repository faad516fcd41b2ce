// Stand-in for Minecraft's ArrowRenderer: an arrow's shaft along its heading.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.ArrowRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

import org.joml.Vector3f;

public class ArrowRenderer extends EntityRenderer<AbstractArrow, ArrowRenderState> {
	@Override
	public ArrowRenderState createRenderState() {
		return new ArrowRenderState();
	}

	@Override
	public void extractRenderState(AbstractArrow arrow, ArrowRenderState state, float partialTicks) {
		super.extractRenderState(arrow, state, partialTicks);
		state.xRot = Mth.lerp(partialTicks, arrow.xRotO, arrow.getXRot());
		state.yRot = Mth.rotLerp(partialTicks, arrow.yRotO, arrow.getYRot());
	}

	@Override
	public void submit(ArrowRenderState state, PoseStack poseStack, SubmitNodeCollector collector) {
		poseStack.pushPose();
		poseStack.mulPose(Axis.YP.rotationDegrees(state.yRot - 90));
		poseStack.mulPose(Axis.ZP.rotationDegrees(state.xRot));
		collector.submitCustomGeometry(poseStack, RenderTypes.lines(), (pose, buffer) -> {
			Vector3f tail = pose.pose().transformPosition(-0.5F, 0, 0, new Vector3f());
			Vector3f tip = pose.pose().transformPosition(0, 0, 0, new Vector3f());
			buffer.addVertex(tail.x, tail.y, tail.z);
			buffer.addVertex(tip.x, tip.y, tip.z);
		});
		poseStack.popPose();
	}
}
