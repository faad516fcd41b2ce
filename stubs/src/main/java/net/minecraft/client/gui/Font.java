// Stand-in for Minecraft's Font: every character 6 pixels wide, lines 9 high; wraps at spaces.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
	private static final int CHAR_WIDTH = 6;
	public final int lineHeight = 9;

	public int width(String text) {
		return text.length() * CHAR_WIDTH;
	}

	public int width(Component text) {
		return width(text.getString());
	}

	public int width(FormattedCharSequence text) {
		return width(text.text());
	}

	/** The longest start of the text that fits the width. */
	public String plainSubstrByWidth(String text, int width) {
		return text.substring(0, Math.min(text.length(), Math.max(0, width / CHAR_WIDTH)));
	}

	/** The text in lines no wider than the width, broken at spaces where it can be. */
	public List<FormattedCharSequence> split(Component text, int width) {
		List<FormattedCharSequence> lines = new ArrayList<>();
		for (String paragraph : text.getString().split("\n", -1)) {
			String line = "";
			for (String word : paragraph.split(" ")) {
				String joined = line.isEmpty() ? word : line + " " + word;
				if (width(joined) <= width || line.isEmpty()) {
					line = joined;
				} else {
					lines.add(new FormattedCharSequence(line));
					line = word;
				}
			}
			lines.add(new FormattedCharSequence(line));
		}
		return lines;
	}
}
