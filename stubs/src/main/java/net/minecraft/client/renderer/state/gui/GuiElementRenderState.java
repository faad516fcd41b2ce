// Stand-in for Minecraft's GuiElementRenderState: an element of a GUI frame that builds its own vertices.
package net.minecraft.client.renderer.state.gui;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;

public interface GuiElementRenderState {
	void buildVertices(VertexConsumer consumer);

	RenderPipeline pipeline();

	TextureSetup textureSetup();

	@Nullable
	ScreenRectangle scissorArea();

	@Nullable
	ScreenRectangle bounds();
}
