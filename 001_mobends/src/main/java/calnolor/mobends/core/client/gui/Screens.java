/*
 * Thin static wrappers over the client's gui screen accessors, so other code opens screens and
 * checks the current one in one place.
 */
package calnolor.mobends.core.client.gui;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Opens screens and tells which screen is currently shown.
 */
public final class Screens {
    private Screens() {}

    public static void open(@Nullable Screen screen) {
        Minecraft.getInstance().gui.setScreen(screen);
    }

    @Nullable
    public static Screen current() {
        return Minecraft.getInstance().gui.screen();
    }
}
