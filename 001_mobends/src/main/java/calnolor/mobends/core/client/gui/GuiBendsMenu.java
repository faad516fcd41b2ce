/*
 * Builds the mod's root menu screen: four buttons that each open another screen, a Done button,
 * and the title and mod version above them. Every button goes through Screens.open. The exit
 * screen given at construction is passed on to the entity settings and supporters windows, and to
 * more settings along with this menu, while the account link screen gets only this menu. Closing
 * the menu opens the exit screen rather than simply dismissing it.
 */
package calnolor.mobends.core.client.gui;

import calnolor.mobends.MoBends;
import calnolor.mobends.core.client.gui.settingswindow.GuiMoreSettings;
import calnolor.mobends.core.client.gui.settingswindow.GuiSettingsWindow;
import calnolor.mobends.core.client.gui.supporterswindow.GuiSupportersWindow;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * The root menu: the entity settings, more settings, supporters and account link are reached
 * from here. Leaving returns to the exit screen (null: back to the game).
 */
public class GuiBendsMenu extends Screen
{
    /**
     * Shared by all five buttons; init centres the column from it, so a screen 400 wide gives a
     * left edge of 100.
     */
    private static final int BUTTON_WIDTH = 200;

    @Nullable
    private final Screen exit;

    public GuiBendsMenu(@Nullable Screen exit)
    {
        super(Component.translatable("mobends.gui.title"));
        this.exit = exit;
    }

    /** Opened by Mod Menu over its mod list. */
    public static Screen fromModList(Screen parent)
    {
        return new GuiBendsMenu(parent);
    }

    @Override
    protected void init()
    {
        int left = (this.width - BUTTON_WIDTH) / 2;
        int top = this.height / 4 + 8;
        // Buttons are 20 high and placed 24 apart, and Done sits 36 below the last one, leaving a
        // wider gap before it.
        this.addButton("mobends.gui.entities", left, top, () -> new GuiSettingsWindow(this.exit));
        this.addButton("mobends.gui.more_settings", left, top + 24, () -> new GuiMoreSettings(this, this.exit));
        this.addButton("mobends.gui.supporters", left, top + 48, () -> new GuiSupportersWindow(this.exit));
        this.addButton("mobends.gui.link.title", left, top + 72, () -> new GuiLinkAccount(this));
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
                .bounds(left, top + 108, BUTTON_WIDTH, 20).build());
    }

    /**
     * The target screen comes from a Supplier, so it is built only when the button is clicked, and
     * built anew on each click.
     */
    private void addButton(String key, int x, int y, Supplier<Screen> next)
    {
        this.addRenderableWidget(Button.builder(Component.translatable(key), button -> Screens.open(next.get()))
                .bounds(x, y, BUTTON_WIDTH, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks)
    {
        super.extractRenderState(graphics, mouseX, mouseY, partialTicks);
        graphics.centeredText(this.font, this.title, this.width / 2, this.height / 4 - 20, 0xFFFFFFFF);
        graphics.centeredText(this.font, Component.literal(MoBends.VERSION), this.width / 2, this.height / 4 - 8, 0xFF9A9A9A);
    }

    @Override
    public void onClose()
    {
        Screens.open(this.exit);
    }

    @Override
    public boolean isPauseScreen()
    {
        // Returning false keeps the game from pausing while this menu is open.
        return false;
    }
}
