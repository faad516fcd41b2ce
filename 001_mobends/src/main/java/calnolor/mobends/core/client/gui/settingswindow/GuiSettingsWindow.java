/*
 * Lists every entity that has a model definition in a framed window and leads on to each one's
 * settings. Each time init runs, it first has the type registry load its files. It then empties
 * the list and fills it with one row per definition, so the rows match the current set. Picking a
 * row opens GuiBenderSettings with this screen as the one to return to.
 */
package calnolor.mobends.core.client.gui.settingswindow;

import calnolor.mobends.core.client.definition.DefinedEntities;
import calnolor.mobends.core.client.gui.GuiBendsMenu;
import calnolor.mobends.core.client.gui.Screens;
import calnolor.mobends.core.types.EntityTypeRegistry;
import calnolor.mobends.core.util.Draw;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The entity settings: a window listing every entity with a model definition.
 */
public class GuiSettingsWindow extends Screen
{
    private static final int WIDTH = 220;
    private static final int MAX_HEIGHT = 200;

    @Nullable
    private final Screen exit;
    /**
     * Made once, with placeholder position and height that init replaces. Its width of 212 holds
     * rows 204 wide.
     */
    private final GuiBenderList list = new GuiBenderList(0, 0, WIDTH - 8, 100);
    private int x;
    private int y;
    private int windowHeight;

    public GuiSettingsWindow(@Nullable Screen exit)
    {
        super(Component.translatable("mobends.gui.entities"));
        this.exit = exit;
    }

    /** The window frame the settings screens share. */
    public static void drawWindow(GuiGraphicsExtractor graphics, int x, int y, int width, int height)
    {
        Draw.borderBox(graphics, GuiBenderList.LIST_TEXTURE, x, y, width, height, 4, 0, 0);
    }

    @Override
    protected void init()
    {
        // This uses the same sizing as GuiEntryWindow, but with a cap of 200. The frame is drawn 4
        // pixels outside this area, so on a 180-tall screen it spans y 16 to 164.
        this.windowHeight = Math.min(MAX_HEIGHT, this.height - 40);
        this.x = (this.width - WIDTH) / 2;
        this.y = (this.height - this.windowHeight) / 2;
        this.list.setHeight(this.windowHeight - 8);
        this.list.initGui(this.x + 4, this.y + 4);

        // The registry loads the types files when asked while stale; all() then lists them.
        EntityTypeRegistry.INSTANCE.modelByKey("");
        // Emptied first so that a repeated init does not list each entity twice.
        this.list.clearElements();
        for (DefinedEntities.DefinedEntity defined : DefinedEntities.all())
        {
            this.list.addElement(new GuiBenderList.Row(defined, WIDTH - 16,
                    selected -> Screens.open(new GuiBenderSettings(selected, this))));
        }

        // Back opens the mod's menu with the exit screen, whereas Escape (onClose) goes straight
        // to the exit screen.
        this.addRenderableWidget(Button.builder(Component.translatable("mobends.gui.back"),
                        button -> Screens.open(new GuiBendsMenu(this.exit)))
                .bounds(10, this.height - 30, 60, 20).build());
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks)
    {
        super.extractBackground(graphics, mouseX, mouseY, partialTicks);
        drawWindow(graphics, this.x - 4, this.y - 4, WIDTH + 8, this.windowHeight + 8);
        graphics.text(this.font, this.title, this.x, this.y - 15, 0xFFFFFFFF);
        this.list.draw(graphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick)
    {
        return super.mouseClicked(event, doubleClick)
                || this.list.handleMouseClicked(event.x(), event.y(), event.button());
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY)
    {
        return this.list.handleMouseScrolled(mouseX, mouseY, scrollY)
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
}
