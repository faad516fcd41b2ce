// Stand-in for Minecraft's FeatureRenderDispatcher: draws what was submitted in a frame into one kept buffer per
// render type.
package net.minecraft.client.renderer.feature;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;

import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.rendertype.RenderType;

public class FeatureRenderDispatcher {
	private final SubmitNodeStorage submitNodeStorage = new SubmitNodeStorage();
	private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
	private final ModelFeatureRenderer modelFeatureRenderer = new ModelFeatureRenderer(this::getBuffer);

	public SubmitNodeStorage getSubmitNodeStorage() {
		return submitNodeStorage;
	}

	public BufferBuilder getBuffer(RenderType renderType) {
		return buffers.computeIfAbsent(renderType, type -> new BufferBuilder());
	}

	/** The buffers drawn into since the last clear, by render type. */
	public Map<RenderType, BufferBuilder> buffers() {
		return buffers;
	}

	public void renderAllFeatures() {
		submitNodeStorage.modelSubmits().forEach(modelFeatureRenderer::prepareModel);
		for (SubmitNodeStorage.CustomGeometrySubmit submit : submitNodeStorage.customGeometrySubmits()) {
			submit.renderer().render(submit.poseStack().last(), getBuffer(submit.renderType()));
		}
	}

	/** Drops the submits and drawn buffers of the last frame. */
	public void clear() {
		submitNodeStorage.clear();
		buffers.clear();
	}
}
