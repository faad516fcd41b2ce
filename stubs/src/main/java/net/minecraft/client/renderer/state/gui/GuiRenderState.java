// Stand-in for Minecraft's GuiRenderState: what a GUI frame extracted to draw: elements that build their own
// vertices, and pictures in picture.
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public class GuiRenderState {
	public final List<GuiElementRenderState> guiElements = new ArrayList<>();
	public final List<PictureInPictureRenderState> picturesInPicture = new ArrayList<>();

	public void addGuiElement(GuiElementRenderState element) {
		guiElements.add(element);
	}

	public void submitPicturesInPictureState(PictureInPictureRenderState state) {
		picturesInPicture.add(state);
	}

	public void reset() {
		guiElements.clear();
		picturesInPicture.clear();
	}
}
