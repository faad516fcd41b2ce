// Stand-in for the game window's GUI: the screen shown, opened at the window's GUI size.
package net.minecraft.client.gui;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

public class Gui {
	public static final int WIDTH = 480;
	public static final int HEIGHT = 270;
	@Nullable
	private Screen screen;
	private final GuiRenderState renderState = new GuiRenderState();

	/** Closes the shown screen (removed) and shows the given one, laid out anew; null shows none. */
	public void setScreen(@Nullable Screen screen) {
		if (this.screen != null) this.screen.removed();
		this.screen = screen;
		if (screen != null) screen.init(WIDTH, HEIGHT);
	}

	@Nullable
	public Screen screen() {
		return screen;
	}

	/** The render state the last extraction filled. */
	public GuiRenderState renderState() {
		return renderState;
	}

	/** What the shown screen draws this frame. */
	public GuiGraphicsExtractor extract(int mouseX, int mouseY, float partialTick) {
		renderState.reset();
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(renderState);
		if (screen != null) screen.extractRenderState(graphics, mouseX, mouseY, partialTick);
		return graphics;
	}
}
