// Stand-in for Minecraft's GuiRenderState: what a GUI frame extracted to draw; here its elements that build their
// own vertices and its pictures in picture.
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public class GuiRenderState {
	private final List<GuiElementRenderState> guiElements = new ArrayList<>();
	private final List<PictureInPictureRenderState> picturesInPicture = new ArrayList<>();

	public void addGuiElement(GuiElementRenderState element) {
		guiElements.add(element);
	}

	public List<GuiElementRenderState> guiElements() {
		return guiElements;
	}

	public void submitPicturesInPictureState(PictureInPictureRenderState state) {
		picturesInPicture.add(state);
	}

	public List<PictureInPictureRenderState> picturesInPicture() {
		return picturesInPicture;
	}

	public void reset() {
		guiElements.clear();
		picturesInPicture.clear();
	}
}
