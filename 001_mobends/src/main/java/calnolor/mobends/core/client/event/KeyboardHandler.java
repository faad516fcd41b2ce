package calnolor.mobends.core.client.event;

import calnolor.mobends.core.client.gui.GuiBendsMenu;
import calnolor.mobends.core.client.gui.Screens;

import net.minecraft.client.KeyMapping;

public final class KeyboardHandler
{
    /** G opens the menu in game. */
    public static final KeyMapping MENU_KEY = new KeyMapping("mobends.key.menu", 71, "mobends.key.category");

    private KeyboardHandler() {}

    /** Called with the game's key bindings, while no screen is open. */
    public static void onKeybinds()
    {
        while (MENU_KEY.consumeClick())
        {
            Screens.open(new GuiBendsMenu(null));
        }
    }
}
