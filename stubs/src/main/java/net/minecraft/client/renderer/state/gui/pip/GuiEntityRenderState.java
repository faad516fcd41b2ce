// Stand-in for Minecraft's GuiEntityRenderState: an entity shown in the GUI, turned and scaled into a rectangle.
package net.minecraft.client.renderer.state.gui.pip;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public record GuiEntityRenderState(EntityRenderState renderState, Vector3f translation, Quaternionf rotation,
		@Nullable Quaternionf overrideCameraAngle, int x0, int y0, int x1, int y1, float scale) implements PictureInPictureRenderState {
}
