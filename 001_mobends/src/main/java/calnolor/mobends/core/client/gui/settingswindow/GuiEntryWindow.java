/*
 * Provides a centred window holding a scrolling list of entries, with a hint line under the list
 * and Back and Reset buttons in the bottom corners. Subclasses fill entryList and supply the hint
 * and what Reset does. Clicks, releases and scrolls are passed on to the list. The mouse position
 * seen while drawing is stored so that each tick can hand it to the list's update.
 */
package calnolor.mobends.core.client.gui.settingswindow;

import calnolor.mobends.core.client.gui.Screens;
import calnolor.mobends.core.client.gui.elements.GuiList;
import calnolor.mobends.core.client.gui.elements.IGuiListElement;

import java.util.LinkedList;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * A window with a scrolling list of entries, a hint under it, and Reset and Back buttons.
 */
public abstract class GuiEntryWindow<E extends IGuiListElement> extends Screen
{
    private static final int WIDTH = 270;
    /**
     * The window is never taller than this, and it shrinks to leave 40 pixels of screen when the
     * screen is short.
     */
    private static final int MAX_HEIGHT = 220;
    private static final int BUTTON_HEIGHT = 20;

    protected final EntryList<E> entryList = new EntryList<>();

    @Nullable
    private final Screen exit;

    private int x;
    private int y;
    private int windowHeight;
    /**
     * The mouse as last seen while drawing. Tick gets no mouse position of its own, so it uses
     * these.
     */
    private int mouseX;
    private int mouseY;

    protected GuiEntryWindow(Component title, @Nullable Screen exit)
    {
        super(title);
        this.exit = exit;
    }

    /** The line shown under the list. */
    protected abstract Component getHint();

    /** What the Reset button does. */
    protected abstract void reset();

    @Override
    protected void init()
    {
        // On a 180-pixel-tall screen the window is 140 high and starts at y 20. On tall screens it
        // stays at 220.
        this.windowHeight = Math.min(MAX_HEIGHT, this.height - 40);
        this.x = (this.width - WIDTH) / 2;
        this.y = (this.height - this.windowHeight) / 2;

        // The list stops 20 pixels short of the window's bottom, leaving room for the hint at y +
        // windowHeight - 12.
        this.entryList.setHeight(this.windowHeight - 20);
        this.entryList.initGui(this.x + 4, this.y + 4);

        this.addRenderableWidget(Button.builder(Component.translatable("mobends.gui.back"), button -> this.onClose())
                .bounds(10, this.height - 30, 60, BUTTON_HEIGHT).build());
        this.addRenderableWidget(Button.builder(Component.translatable("mobends.gui.reset"), button -> this.reset())
                .bounds(this.width - 70, this.height - 30, 60, BUTTON_HEIGHT).build());
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks)
    {
        super.extractBackground(graphics, mouseX, mouseY, partialTicks);
        this.mouseX = mouseX;
        this.mouseY = mouseY;

        GuiSettingsWindow.drawWindow(graphics, this.x, this.y, WIDTH, this.windowHeight);
        graphics.text(this.font, this.title, this.x + 2, this.y - 11, 0xFFFFFFFF);
        this.entryList.draw(graphics, mouseX, mouseY, partialTicks);
        graphics.text(this.font, this.getHint(), this.x + 4, this.y + this.windowHeight - 12, 0xFF9A9A9A, false);
    }

    @Override
    public void tick()
    {
        this.entryList.update(this.mouseX, this.mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick)
    {
        // Widgets get the click first, and the list sees it only when no widget took it.
        return super.mouseClicked(event, doubleClick)
                || this.entryList.handleMouseClicked(event.x(), event.y(), event.button());
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event)
    {
        // The list always hears of a release, even one a widget handles, and before the screen
        // does.
        this.entryList.handleMouseReleased(event.x(), event.y(), event.button());
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY)
    {
        // Scrolling goes to the list first, and the screen's own handling runs only if the list
        // declines.
        return this.entryList.handleMouseScrolled(mouseX, mouseY, scrollY)
                || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void onClose()
    {
        Screens.open(this.exit);
    }

    @Override
    public boolean isPauseScreen()
    {
        return false;
    }

    /** The window's list of entries. */
    protected static final class EntryList<E extends IGuiListElement> extends GuiList<E>
    {
        private final LinkedList<E> elements = new LinkedList<>();

        EntryList()
        {
            // The position and height here are placeholders: init sets the height and calls
            // initGui with the list's corner. The width, 262, leaves 4 pixels on each side of the
            // 270-pixel window.
            super(0, 0, WIDTH - 8, 100, 2, 2, 2, 2);
        }

        @Override
        public LinkedList<E> getListElements()
        {
            return this.elements;
        }
    }
}
