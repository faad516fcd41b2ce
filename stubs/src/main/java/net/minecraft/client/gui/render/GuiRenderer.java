// Stand-in for Minecraft's GuiRenderer: draws a GUI frame; here its pictures in picture, each through the
// renderer of its kind.
package net.minecraft.client.gui.render;

import java.util.Map;

import net.minecraft.client.gui.render.pip.GuiEntityRenderer;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.pip.GuiEntityRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public class GuiRenderer implements AutoCloseable {
	private final GuiRenderState renderState;
	private final FeatureRenderDispatcher featureRenderDispatcher = new FeatureRenderDispatcher();
	private final Map<Class<? extends PictureInPictureRenderState>, PictureInPictureRenderer<?>> pictureInPictureRenderers;
	private int guiScale = 1;

	public GuiRenderer(GuiRenderState renderState, EntityRenderDispatcher entityRenderDispatcher) {
		this.renderState = renderState;
		this.pictureInPictureRenderers = Map.of(GuiEntityRenderState.class, new GuiEntityRenderer(entityRenderDispatcher));
	}

	public PictureInPictureRenderer<?> getRenderer(Class<? extends PictureInPictureRenderState> kind) {
		return pictureInPictureRenderers.get(kind);
	}

	/** Draws what the render state holds at the given GUI scale. */
	public void render(int guiScale) {
		this.guiScale = guiScale;
		preparePictureInPicture();
	}

	private void preparePictureInPicture() {
		for (PictureInPictureRenderState state : renderState.picturesInPicture()) {
			preparePictureInPictureState(state, guiScale);
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends PictureInPictureRenderState> void preparePictureInPictureState(T state, int guiScale) {
		PictureInPictureRenderer<T> renderer = (PictureInPictureRenderer<T>) pictureInPictureRenderers.get(state.getClass());
		if (renderer != null) {
			renderer.prepare(state, renderState, featureRenderDispatcher, guiScale);
		}
	}

	@Override
	public void close() {
		pictureInPictureRenderers.values().forEach(PictureInPictureRenderer::close);
	}
}
