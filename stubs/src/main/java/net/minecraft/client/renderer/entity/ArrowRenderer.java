// Stand-in for Minecraft's ArrowRenderer: an arrow's shaft, a line along its heading.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.ArrowRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

import org.joml.Vector3f;

public class ArrowRenderer extends EntityRenderer<AbstractArrow, ArrowRenderState> {
	@Override
	public ArrowRenderState createRenderState() {
		return new ArrowRenderState();
	}

	@Override
	public void extractRenderState(AbstractArrow arrow, ArrowRenderState state, float partialTick) {
		super.extractRenderState(arrow, state, partialTick);
	}

	@Override
	public void submit(ArrowRenderState state, PoseStack poseStack, SubmitNodeCollector collector) {
		// Minecraft draws a textured, rotated arrow model; this stub submits an unrotated
		// half-block line.
		collector.submitCustomGeometry(poseStack, RenderTypes.lines(), (pose, buffer) -> {
			for (float x : new float[] { -0.5F, 0 }) {
				Vector3f end = pose.pose().transformPosition(x, 0, 0, new Vector3f());
				buffer.addVertex(end.x, end.y, end.z);
			}
		});
	}
}
