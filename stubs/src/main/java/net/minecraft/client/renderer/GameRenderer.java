// Stand-in for Minecraft's GameRenderer: one frame of the level: extract, submit, draw.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.extract.LevelExtractor;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;

public class GameRenderer {
	private final EntityRenderDispatcher entityRenderDispatcher;
	private final LevelExtractor levelExtractor;
	private final FeatureRenderDispatcher featureRenderDispatcher = new FeatureRenderDispatcher();

	private final GuiRenderer guiRenderer;

	public GameRenderer(EntityRenderDispatcher entityRenderDispatcher, Gui gui) {
		this.entityRenderDispatcher = entityRenderDispatcher;
		this.levelExtractor = new LevelExtractor(entityRenderDispatcher);
		this.guiRenderer = new GuiRenderer(gui.renderState(), entityRenderDispatcher);
	}

	public GuiRenderer getGuiRenderer() {
		return guiRenderer;
	}

	public LevelExtractor getLevelExtractor() {
		return levelExtractor;
	}

	public FeatureRenderDispatcher getFeatureRenderDispatcher() {
		return featureRenderDispatcher;
	}

	/**
	 * Draws the level as the camera at the player sees it (what is drawn stays in the feature dispatcher), then the
	 * shown screen's pictures in picture.
	 */
	public void render(float partialTicks) {
		Minecraft minecraft = Minecraft.getInstance();
		featureRenderDispatcher.clear();
		if (minecraft.level != null && minecraft.player != null) {
			levelExtractor.extractLevel(minecraft.level.entitiesForRendering(), partialTicks);
			PoseStack poseStack = new PoseStack();
			for (EntityRenderState state : levelExtractor.entityStates()) {
				entityRenderDispatcher.submit(state, minecraft.player.getX(), minecraft.player.getY(), minecraft.player.getZ(), poseStack,
						featureRenderDispatcher.getSubmitNodeStorage());
			}
			featureRenderDispatcher.renderAllFeatures();
		}
		if (minecraft.gui.screen() != null) {
			minecraft.gui.extract(-1, -1, partialTicks);
			guiRenderer.render(1);
		}
	}
}
