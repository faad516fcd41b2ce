// Stand-in for Minecraft's MouseButtonInfo: which mouse button (0 left, 1 right) and the modifier keys.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
