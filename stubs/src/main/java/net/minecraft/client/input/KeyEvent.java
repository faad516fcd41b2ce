// Stand-in for Minecraft's KeyEvent: a key press by the window's key code (257 Enter, 259 Backspace, 256 Escape).
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
