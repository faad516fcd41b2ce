// Stand-in for Minecraft's FormattedCharSequence: one line of text as laid out by the font.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
