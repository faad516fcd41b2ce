// Stand-in for Minecraft's EditBox: a one-line text field; typed characters go to its end while it is focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Edits only at the end of the text, unlike Minecraft's cursor-based field, and accepts any typed
 * codepoint while active and focused.
 */
public class EditBox extends AbstractWidget {
	private static final int BACKSPACE = 259;
	private final Font font;
	private String value = "";
	private int maxLength = 32;
	private Component hint = CommonComponents.EMPTY;
	private Consumer<String> responder = text -> {};

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
		this.font = font;
	}

	/**
	 * A value already longer is not cut to the new limit here, unlike in Minecraft.
	 */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setHint(Component hint) {
		this.hint = hint;
	}

	public void setResponder(Consumer<String> responder) {
		this.responder = responder;
	}

	public void setValue(String value) {
		this.value = value.substring(0, Math.min(value.length(), maxLength));
		responder.accept(this.value);
	}

	@Override
	public boolean charTyped(CharacterEvent event) {
		if (!active || !isFocused()) return false;
		if (value.length() < maxLength) setValue(value + Character.toString(event.codepoint()));
		return true;
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		if (!active || !isFocused() || event.key() != BACKSPACE) return false;
		if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
		return true;
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		String shown = value.isEmpty() ? hint.getString() : value;
		if (!shown.isEmpty()) graphics.text(font, "field \"" + shown + "\"" + (value.isEmpty() ? " (hint)" : ""), getX() + 4, getY() + 6, 0xFFE0E0E0);
	}
}
