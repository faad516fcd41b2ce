package calnolor.mobends.core.client.gui.elements;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;

public class GuiCustomButton extends Button.Plain
{
    public GuiCustomButton(int width, int height, Component text)
    {
        // Starts at the origin and does nothing when pressed, so the caller places it and handles
        // the press.
        super(0, 0, width, height, text, (button) -> {}, Button.DEFAULT_NARRATION);
    }

    /**
     * Handles a press of the given mouse button at the given position as a click.
     */
    public boolean mousePressed(double mouseX, double mouseY, int button)
    {
        // Reports the press with no modifier keys and not as a double click.
        return this.mouseClicked(new MouseButtonEvent(mouseX, mouseY, new MouseButtonInfo(button, 0)), false);
    }
}
