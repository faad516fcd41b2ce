// Stand-in for Minecraft's GuiEntityRenderer: draws an entity shown in the GUI.
package net.minecraft.client.gui.render.pip;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.gui.pip.GuiEntityRenderState;

public class GuiEntityRenderer extends PictureInPictureRenderer<GuiEntityRenderState> {
	private final EntityRenderDispatcher entityRenderDispatcher;

	public GuiEntityRenderer(EntityRenderDispatcher entityRenderDispatcher) {
		this.entityRenderDispatcher = entityRenderDispatcher;
	}

	@Override
	protected void renderToTexture(GuiEntityRenderState state, PoseStack poseStack, FeatureRenderDispatcher features) {
		poseStack.translate(state.translation().x, state.translation().y, state.translation().z);
		poseStack.mulPose(state.rotation());
		entityRenderDispatcher.submit(state.renderState(), state.renderState().x, state.renderState().y, state.renderState().z, poseStack,
				features.getSubmitNodeStorage());
	}
}
