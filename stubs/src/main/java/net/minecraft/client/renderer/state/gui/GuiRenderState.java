// Stand-in for Minecraft's GuiRenderState: what a GUI frame extracted to draw; here its pictures in picture.
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public class GuiRenderState {
	private final List<PictureInPictureRenderState> picturesInPicture = new ArrayList<>();

	public void submitPicturesInPictureState(PictureInPictureRenderState state) {
		picturesInPicture.add(state);
	}

	public List<PictureInPictureRenderState> picturesInPicture() {
		return picturesInPicture;
	}

	public void reset() {
		picturesInPicture.clear();
	}
}
