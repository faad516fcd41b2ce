// Stand-in for Minecraft's PictureInPictureRenderState: drawn into its own texture, shown in a rectangle of the GUI.
package net.minecraft.client.renderer.state.gui.pip;

public interface PictureInPictureRenderState {
	int x0();

	int y0();

	int x1();

	int y1();

	float scale();
}
