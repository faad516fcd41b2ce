// Stand-in for Minecraft's FeatureRenderDispatcher: draws the submits of a frame into a kept buffer per render type.
package net.minecraft.client.renderer.feature;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;

public class FeatureRenderDispatcher {
	public SubmitNodeCollector submits = new SubmitNodeCollector();
	public final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
	private final ModelFeatureRenderer modelFeatureRenderer = new ModelFeatureRenderer(type -> buffers.computeIfAbsent(type, t -> new BufferBuilder()));

	public void renderAllFeatures() {
		submits.modelSubmits.forEach(modelFeatureRenderer::prepareModel);
		submits.customGeometrySubmits.forEach(submit -> submit.renderer().render(submit.poseStack().last(),
				buffers.computeIfAbsent(submit.renderType(), t -> new BufferBuilder())));
	}

	/** Drops the submits and buffers of the last frame. */
	public void clear() {
		submits = new SubmitNodeCollector();
		buffers.clear();
	}
}
