/*
 * Holds the accessory rows in its own linked list and shows them as a scrollable panel over a
 * bordered texture background. It tells rows how wide to lay themselves out and reports whether
 * the cursor is over any row's lock icon.
 */
package calnolor.mobends.core.client.gui.supporterswindow;

import calnolor.mobends.core.client.gui.elements.GuiList;
import calnolor.mobends.core.client.gui.settingswindow.GuiBenderList;
import calnolor.mobends.core.util.Draw;

import java.util.LinkedList;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class GuiAccessoryList extends GuiList<GuiAccessoryRow>
{

    private final LinkedList<GuiAccessoryRow> elements = new LinkedList<>();

    public GuiAccessoryList(int x, int y, int width, int height)
    {
        super(x, y, width, height, 3, 3, 3, 3);
    }

    public int getRowWidth()
    {
        // Subtracts the scroll bar and the left padding twice, so rows keep the same margin on
        // both sides.
        return width - scrollBarWidth - 2 * paddingLeft;
    }

    public boolean isLockHovered()
    {
        // A row's lock flag counts only while the list itself is hovered.
        return hovered && elements.stream().anyMatch(GuiAccessoryRow::isLockHovered);
    }

    @Override
    protected void drawBackground(GuiGraphicsExtractor graphics, float partialTicks)
    {
        Draw.borderBox(graphics, GuiBenderList.LIST_TEXTURE, x, y, width, height, 4, 36, 117);
    }

    @Override
    public LinkedList<GuiAccessoryRow> getListElements()
    {
        return elements;
    }

}
