/*
 * Lays out, hit-tests and draws one accessory entry. initGui stores a position relative to the
 * list and copies the list's current row width. update tests the mouse against that stored
 * position with no origin added, so its coordinates must be in the list's own space. draw and
 * handleMouseClicked add an origin to reach screen space. Selection is read from the supplier on
 * every call rather than stored.
 */
package calnolor.mobends.core.client.gui.supporterswindow;

import calnolor.mobends.core.client.gui.elements.IGuiListElement;
import calnolor.mobends.core.client.gui.settingswindow.GuiBenderList;
import calnolor.mobends.core.supporters.AccessorySettings;
import calnolor.mobends.core.util.Draw;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * One row in the accessory list. Shows the accessory's display name,
 * an "Unlocked" / "Hidden" label for unlocked entries, and a small
 * lock icon for locked entries. Right-click to select.
 */
public class GuiAccessoryRow implements IGuiListElement
{

    /**
     * Fixed row height, used for click and hover tests and for the selection bar.
     */
    private static final int HEIGHT = 20;
    /**
     * Source position of the lock sprite inside the list texture.
     */
    private static final int LOCK_U = 80;
    private static final int LOCK_V = 120;
    private static final int LOCK_WIDTH = 8;
    private static final int LOCK_HEIGHT = 10;
    /**
     * Widens the lock hover area by 2 pixels on each side, so the 8x10 icon reacts over 12x14.
     */
    private static final int LOCK_HOVER_MARGIN = 2;

    private final GuiAccessoryList list;
    private final String name;
    private final AccessorySettings settings;
    private final BooleanSupplier selected;
    private final Runnable onSelect;
    private final Minecraft mc;

    /**
     * Position relative to the list, set by initGui; width is copied only there, so a list resize
     * needs initGui again.
     */
    private int x, y, width;
    private boolean hovered;
    private boolean lockHovered;
    private int listOrder;

    public GuiAccessoryRow(GuiAccessoryList list, String name, AccessorySettings settings,
                           BooleanSupplier selected, Runnable onSelect)
    {
        this.list = list;
        this.name = name;
        this.settings = settings;
        this.selected = selected;
        this.onSelect = onSelect;
        this.mc = Minecraft.getInstance();
    }

    @Override
    public void initGui(int x, int y)
    {
        this.x = x;
        this.y = y;
        this.width = list.getRowWidth();
    }

    @Override
    public boolean handleMouseClicked(int originX, int originY, double mouseX, double mouseY, int button)
    {
        int cx = originX + x;
        int cy = originY + y;
        // Only button 1 (right click) selects; other buttons return false so they are not
        // consumed.
        if (button != 1)
        {
            return false;
        }
        if (mouseX < cx || mouseX >= cx + width || mouseY < cy || mouseY >= cy + HEIGHT)
        {
            return false;
        }
        // A right click on the row that is already selected is still consumed, but plays no sound
        // and does not run onSelect.
        if (!this.selected.getAsBoolean())
        {
            this.mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            this.onSelect.run();
        }
        return true;
    }

    @Override
    public void update(int mouseX, int mouseY)
    {
        hovered = mouseX >= x && mouseX < x + width
                && mouseY >= y && mouseY < y + HEIGHT;
        // The lock hover test applies only to locked accessories, because the icon is drawn only
        // for them.
        lockHovered = !settings.unlocked()
                && mouseX >= lockX(x) - LOCK_HOVER_MARGIN && mouseX < lockX(x) + LOCK_WIDTH + LOCK_HOVER_MARGIN
                && mouseY >= lockY(y) - LOCK_HOVER_MARGIN && mouseY < lockY(y) + LOCK_HEIGHT + LOCK_HOVER_MARGIN;
    }

    public boolean isLockHovered()
    {
        return lockHovered;
    }

    @Override
    public void draw(GuiGraphicsExtractor graphics, int originX, int originY, int mouseX, int mouseY, float partialTicks)
    {
        boolean isSelected = selected.getAsBoolean();
        int cx = originX + x;
        int cy = originY + y;

        if (hovered && !isSelected)
        {
            Draw.pointer(graphics);
        }

        Font font = this.mc.font;

        // Frame — plain for idle rows, highlighted for selected or hovered rows
        Draw.borderBox(graphics, GuiBenderList.LIST_TEXTURE,
                cx + 4, cy + 4, width - 8, 12, 4,
                !isSelected && !hovered ? 0x82 : 0x8C, 0);

        if (isSelected)
        {
            // A 2-pixel accent bar down the left edge marks the selected row.
            Draw.rectangle(graphics, cx, cy, 2, HEIGHT, 0xFFD8306A);
        }

        int textY = cy + 6;
        int rightPadding = 6;
        int rightSectionWidth;
        // The right section's width (label or lock) is reserved so the name never runs into it.
        if (settings.unlocked())
        {
            Component label = Component.translatable(settings.hidden()
                    ? "mobends.gui.supporters.hidden"
                    : "mobends.gui.supporters.unlocked");
            int labelWidth = font.width(label);
            rightSectionWidth = labelWidth;
            graphics.text(font, label, cx + width - rightPadding - labelWidth, textY, 0xFF6FD35A, false);
        }
        else
        {
            rightSectionWidth = LOCK_WIDTH;
            Draw.texturedModalRect(graphics, GuiBenderList.LIST_TEXTURE,
                    lockX(cx), lockY(cy),
                    LOCK_U, LOCK_V, LOCK_WIDTH, LOCK_HEIGHT);
        }

        // Example: width 120 with a lock gives 120 - 6 - 6 - 8 - 6 = 94 pixels, and the name is
        // cut to fit.
        int availableNameWidth = width - 6 - 6 - rightSectionWidth - rightPadding;
        String drawn = font.plainSubstrByWidth(name, availableNameWidth);
        graphics.text(font, drawn, cx + 6, textY, 0xFFFFFFFF);
    }

    private int lockX(int cx)
    {
        // Keeps the icon's right edge 6 pixels in from the row's right edge; for width 120 the
        // offset is 106. update passes the local x and draw passes the screen cx.
        return cx + (width - 6 - LOCK_WIDTH);
    }

    private static int lockY(int cy)
    {
        return cy + 5;
    }

    @Override
    public int getX()
    {
        return x;
    }

    @Override
    public int getY()
    {
        return y;
    }

    @Override
    public int getHeight()
    {
        return HEIGHT;
    }

    @Override
    public int getOrder()
    {
        // Stays 0 until setOrder is called.
        return listOrder;
    }

    @Override
    public void setOrder(int order)
    {
        this.listOrder = order;
    }

}
