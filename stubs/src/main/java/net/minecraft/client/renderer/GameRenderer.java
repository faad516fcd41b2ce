// Stand-in for Minecraft's GameRenderer: one frame: the level extracted, submitted and drawn (what is drawn stays
// in the feature dispatcher), then the pictures in picture of the shown screen.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.extract.LevelExtractor;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;

public class GameRenderer {
	public final LevelExtractor levelExtractor = new LevelExtractor();
	public final FeatureRenderDispatcher featureRenderDispatcher = new FeatureRenderDispatcher();
	public GuiRenderer guiRenderer;

	public void render(float partialTick) {
		Minecraft mc = Minecraft.getInstance();
		featureRenderDispatcher.clear();
		if (mc.level != null && mc.player != null) {
			levelExtractor.extractLevel(mc.getEntityRenderDispatcher(), mc.level.entitiesForRendering(), partialTick);
			for (EntityRenderState state : levelExtractor.entityStates) {
				mc.getEntityRenderDispatcher().submit(state, mc.player.getX(), mc.player.getY(), mc.player.getZ(), new PoseStack(),
						featureRenderDispatcher.submits);
			}
			featureRenderDispatcher.renderAllFeatures();
		}
		if (mc.gui.screen() != null) {
			if (guiRenderer == null) {
				guiRenderer = new GuiRenderer(mc.gui.renderState());
			}
			mc.gui.extract(-1, -1, partialTick);
			guiRenderer.render();
		}
	}
}
