// Stand-in for Minecraft's AbstractWidget: a box on a screen that can be drawn, clicked, focused and typed into.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Holds a widget's box, message, focus and its active and visible flags; a left click inside the
 * box of an active, visible widget runs onClick, and nothing is drawn while invisible. Unlike
 * Minecraft, a click here plays no button sound.
 */
public abstract class AbstractWidget {
	private int x;
	private int y;
	protected final int width;
	protected final int height;
	private Component message;
	private boolean focused;
	public boolean active = true;
	public boolean visible = true;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public Component getMessage() {
		return message;
	}

	public void setMessage(Component message) {
		this.message = message;
	}

	/** The stand-in shows no tooltips. */
	public void setTooltip(Tooltip tooltip) {
	}

	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	public boolean isMouseOver(double mouseX, double mouseY) {
		return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}

	/** A left click on an active, visible widget. */
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		if (event.button() != 0 || !isMouseOver(event.x(), event.y())) return false;
		onClick(event, doubleClick);
		return true;
	}

	protected void onClick(MouseButtonEvent event, boolean doubleClick) {
	}

	public boolean keyPressed(KeyEvent event) {
		return false;
	}

	public boolean charTyped(CharacterEvent event) {
		return false;
	}

	public final void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		if (visible) extractWidgetRenderState(graphics, mouseX, mouseY, partialTick);
	}

	/** By default a button face with its message, "[message]". */
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		graphics.fill(x, y, x + width, y + height, active ? 0xFF6F6F6F : 0xFF2F2F2F);
		graphics.text(null, "[" + message.getString() + "]" + (active ? "" : " (disabled)"), x + 4, y + (height - 8) / 2, 0xFFFFFFFF);
	}
}
