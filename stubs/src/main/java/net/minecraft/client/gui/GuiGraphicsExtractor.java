// Stand-in for Minecraft's GuiGraphicsExtractor: keeps what a screen draws in a frame, one line per call, at
// screen positions, so a run can print it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.pip.GuiEntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
	private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
	private final List<String> drawn = new ArrayList<>();
	private final GuiRenderState guiRenderState;

	public GuiGraphicsExtractor(GuiRenderState guiRenderState) {
		this.guiRenderState = guiRenderState;
	}

	public int guiWidth() {
		// The size is fixed at 480 by 270, while the game reports the window's scaled GUI size.
		return Gui.WIDTH;
	}

	public int guiHeight() {
		return Gui.HEIGHT;
	}

	public List<String> drawn() {
		return drawn;
	}

	public Matrix3x2fStack pose() {
		return pose;
	}

	private void keep(String what, float x, float y) {
		Vector2f at = pose.transformPosition(x, y, new Vector2f());
		drawn.add(what + " @" + Math.round(at.x) + "," + Math.round(at.y));
	}

	public void text(Font font, String text, int x, int y, int color, boolean shadow) {
		// Nothing is drawn: shadow is ignored and empty text leaves no record, while the game
		// renders the glyphs, with a shadow when asked.
		if (!text.isEmpty()) keep("text \"" + text + "\"" + String.format(" #%08X", color), x, y);
	}

	public void text(Font font, String text, int x, int y, int color) {
		text(font, text, x, y, color, true);
	}

	public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
		text(font, text.getString(), x, y, color, shadow);
	}

	public void text(Font font, Component text, int x, int y, int color) {
		text(font, text.getString(), x, y, color, true);
	}

	public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
		text(font, text.text(), x, y, color, shadow);
	}

	public void centeredText(Font font, Component text, int x, int y, int color) {
		text(font, text.getString(), x - font.width(text) / 2, y, color, true);
	}

	public void centeredText(Font font, FormattedCharSequence text, int x, int y, int color) {
		text(font, text.text(), x - font.width(text) / 2, y, color, true);
	}

	public void fill(int x1, int y1, int x2, int y2, int color) {
		// Only the corner passes through the pose, so the recorded size stays unscaled under a
		// scaling pose, while the game transforms every corner.
		keep(String.format("fill %dx%d #%08X", x2 - x1, y2 - y1, color), x1, y1);
	}

	public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
		keep(String.format("gradient %dx%d #%08X #%08X", x2 - x1, y2 - y1, top, bottom), x1, y1);
	}

	/** A width x height piece of the texture, from u, v. */
	public void blit(Identifier texture, int x, int y, int u, int v, int width, int height) {
		keep("blit " + texture + " " + width + "x" + height + " from " + u + "," + v, x, y);
	}

	public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
		keep("tooltip \"" + text.getString() + "\"", x, y);
	}

	public void requestCursor(String cursor) {
		drawn.add("cursor " + cursor);
	}

	public void enableScissor(int left, int top, int right, int bottom) {
		keep("scissor " + (right - left) + "x" + (bottom - top), left, top);
	}

	public void disableScissor() {
		drawn.add("scissor off");
	}

	public void entity(EntityRenderState state, float scale, Vector3f translation, Quaternionf rotation, @Nullable Quaternionf cameraAngle,
			int left, int top, int right, int bottom) {
		keep("entity " + state.getClass().getSimpleName() + " scale " + scale, left, top);
		guiRenderState.submitPicturesInPictureState(new GuiEntityRenderState(state, translation, rotation, cameraAngle, left, top, right, bottom, scale));
	}

	public void fakeItem(ItemStack item, int x, int y) {
		keep("item " + item, x, y);
	}
}
