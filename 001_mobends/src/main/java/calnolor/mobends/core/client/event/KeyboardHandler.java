package calnolor.mobends.core.client.event;

import calnolor.mobends.core.client.gui.GuiBendsMenu;
import calnolor.mobends.core.client.gui.Screens;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;

public final class KeyboardHandler
{
    @Nullable
    private static KeyMapping menuKey;

    private KeyboardHandler() {}

    /** Adds the key binding that opens the menu (G) to the game's, at client start. */
    public static void register()
    {
        menuKey = new KeyMapping("mobends.key.menu", 71, "mobends.key.category");
    }

    /** Called with the game's key bindings, while no screen is open. */
    public static void onKeybinds()
    {
        while (menuKey != null && menuKey.consumeClick())
        {
            Screens.open(new GuiBendsMenu(null));
        }
    }
}
