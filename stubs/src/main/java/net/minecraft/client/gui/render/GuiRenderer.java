// Stand-in for Minecraft's GuiRenderer: draws a GUI frame; here its pictures in picture (the entities shown).
package net.minecraft.client.gui.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.pip.GuiEntityRenderer;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.pip.GuiEntityRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

/**
 * Rendering only prepares each entity picture in picture, at GUI scale 1 rather than the window's
 * scale Minecraft uses.
 */
public class GuiRenderer implements AutoCloseable {
	private final GuiRenderState renderState;
	private final FeatureRenderDispatcher featureRenderDispatcher = new FeatureRenderDispatcher();
	public final GuiEntityRenderer entityRenderer = new GuiEntityRenderer(Minecraft.getInstance().getEntityRenderDispatcher());

	public GuiRenderer(GuiRenderState renderState) {
		this.renderState = renderState;
	}

	public void render() {
		preparePictureInPicture();
	}

	private void preparePictureInPicture() {
		renderState.picturesInPicture.forEach(state -> preparePictureInPictureState(state, 1));
	}

	private void preparePictureInPictureState(PictureInPictureRenderState state, int guiScale) {
		if (state instanceof GuiEntityRenderState entity) {
			entityRenderer.prepare(entity, renderState, featureRenderDispatcher, guiScale);
		}
	}

	@Override
	public void close() {
		entityRenderer.close();
	}
}
