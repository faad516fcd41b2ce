// Stand-in for Minecraft's PictureInPictureRenderer: draws one picture-in-picture state into its own texture;
// here the texture keeps the drawn vertices.
package net.minecraft.client.gui.render.pip;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public abstract class PictureInPictureRenderer<T extends PictureInPictureRenderState> implements AutoCloseable {
	private final List<BufferBuilder.Vertex> texture = new ArrayList<>();
	private boolean closed;

	public void prepare(T state, GuiRenderState renderState, FeatureRenderDispatcher features, int guiScale) {
		texture.clear();
		PoseStack poseStack = new PoseStack();
		// The texture's centre is the rectangle's, in GUI pixels.
		poseStack.translate((state.x0() + state.x1()) / 2.0F * guiScale, (state.y0() + state.y1()) / 2.0F * guiScale, 0);
		poseStack.scale(state.scale() * guiScale, state.scale() * guiScale, state.scale() * guiScale);
		features.clear();
		renderToTexture(state, poseStack, features);
		features.renderAllFeatures();
		features.buffers().values().forEach(buffer -> texture.addAll(buffer.vertices()));
		features.clear();
	}

	protected abstract void renderToTexture(T state, PoseStack poseStack, FeatureRenderDispatcher features);

	/** What the last prepare drew. */
	public List<BufferBuilder.Vertex> texture() {
		return texture;
	}

	public boolean isClosed() {
		return closed;
	}

	@Override
	public void close() {
		closed = true;
		texture.clear();
	}
}
