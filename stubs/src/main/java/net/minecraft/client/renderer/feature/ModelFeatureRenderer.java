// Stand-in for Minecraft's ModelFeatureRenderer: draws each submitted model into its render type's buffer.
package net.minecraft.client.renderer.feature;

import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;

public class ModelFeatureRenderer {
	private final Function<RenderType, VertexConsumer> buffers;

	public ModelFeatureRenderer(Function<RenderType, VertexConsumer> buffers) {
		this.buffers = buffers;
	}

	public void prepareModel(Submit<?> submit) {
		// This stub leaves the state unused; Minecraft first poses the model with
		// setupAnim(state).
		submit.model().renderToBuffer(submit.poseStack(), buffers.apply(submit.renderType()), submit.light(), submit.overlay(), submit.color());
	}

	public record Submit<S>(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int light, int overlay, int color) {
	}
}
