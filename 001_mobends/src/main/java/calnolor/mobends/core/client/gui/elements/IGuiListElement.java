package calnolor.mobends.core.client.gui.elements;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * An element of a {@link GuiList}, placed at x, y inside the list; the list passes its origin
 * to clicks and drawing.
 */
public interface IGuiListElement
{
    void initGui(int x, int y);

    boolean handleMouseClicked(int originX, int originY, double mouseX, double mouseY, int button);

    /** The mouse relative to the list's origin. */
    void update(int mouseX, int mouseY);

    void draw(GuiGraphicsExtractor graphics, int originX, int originY, int mouseX, int mouseY, float partialTicks);

    int getX();

    int getY();

    int getHeight();

    int getOrder();

    void setOrder(int order);
}
