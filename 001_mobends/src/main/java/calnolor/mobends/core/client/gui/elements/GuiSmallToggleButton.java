/*
 * A 20 by 10 on/off switch whose label follows its state. mousePressed flips the state on a left
 * click over it and tells the caller whether it took the click, and setToggleState keeps the label
 * in step with the state. Drawing takes a sprite from the bender list's texture, using the second
 * 20-pixel column when on, and writes the label over it.
 */
package calnolor.mobends.core.client.gui.elements;

import calnolor.mobends.core.client.gui.settingswindow.GuiBenderList;
import calnolor.mobends.core.util.Draw;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.CommonComponents;

/**
 * A small on/off switch; a left click on it flips it.
 */
public class GuiSmallToggleButton extends AbstractWidget
{
    private static final int WIDTH = 20;
    private static final int HEIGHT = 10;

    private boolean toggleState;

    public GuiSmallToggleButton()
    {
        super(0, 0, WIDTH, HEIGHT, CommonComponents.OPTION_OFF);
    }

    public void initGui(int x, int y)
    {
        this.setPosition(x, y);
    }

    /** Flips the switch when the left button is pressed on it. */
    public boolean mousePressed(double mouseX, double mouseY, int button)
    {
        // Button 0 is the left button; a click with any other button or outside the switch returns
        // false, so the caller can offer it elsewhere.
        if (button != 0 || !this.isMouseOver(mouseX, mouseY))
        {
            return false;
        }
        this.setToggleState(!this.toggleState);
        return true;
    }

    public boolean getToggleState()
    {
        return this.toggleState;
    }

    public void setToggleState(boolean toggleState)
    {
        this.toggleState = toggleState;
        // The label is set wherever the state changes, so the drawn text always matches the state.
        this.setMessage(toggleState ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks)
    {
        // The sprite's texture row starts at v 120; u is 0 when off and 20 when on.
        Draw.texturedModalRect(graphics, GuiBenderList.LIST_TEXTURE, this.getX(), this.getY(),
                this.toggleState ? WIDTH : 0, 120, WIDTH, HEIGHT);
        graphics.text(Minecraft.getInstance().font, this.getMessage(), this.getX() + 2, this.getY() + 1, 0xFFFFFFFF);
    }
}
