// Stand-in for Minecraft's GuiEntityRenderer: draws an entity shown in the GUI, turned and scaled into its rectangle.
package net.minecraft.client.gui.render.pip;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.pip.GuiEntityRenderState;

/**
 * Poses the entity at its rectangle's centre, then scales, offsets and rotates it, and keeps the
 * resulting vertices in texture instead of drawing them into a real texture.
 */
public class GuiEntityRenderer extends PictureInPictureRenderer {
	private final EntityRenderDispatcher entityRenderDispatcher;

	public GuiEntityRenderer(EntityRenderDispatcher entityRenderDispatcher) {
		this.entityRenderDispatcher = entityRenderDispatcher;
	}

	public void prepare(GuiEntityRenderState state, GuiRenderState renderState, FeatureRenderDispatcher features, int guiScale) {
		PoseStack poseStack = new PoseStack();
		poseStack.translate((state.x0() + state.x1()) / 2F * guiScale, (state.y0() + state.y1()) / 2F * guiScale, 0);
		poseStack.scale(state.scale() * guiScale, state.scale() * guiScale, state.scale() * guiScale);
		poseStack.translate(state.translation().x, state.translation().y, state.translation().z);
		poseStack.mulPose(state.rotation());
		EntityRenderState entity = state.renderState();
		features.clear();
		entityRenderDispatcher.submit(entity, entity.x, entity.y, entity.z, poseStack, features.submits);
		features.renderAllFeatures();
		texture.clear();
		features.buffers.values().forEach(buffer -> texture.addAll(buffer.vertices));
	}
}
