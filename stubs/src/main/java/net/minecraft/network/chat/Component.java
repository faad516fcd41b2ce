// Stand-in for Minecraft's text component: a literal text or a translation key with arguments.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.locale.Language;

public final class Component {
	private final String text;
	private final boolean translated;
	private final Object[] args;

	private Component(String text, boolean translated, Object[] args) {
		this.text = text;
		this.translated = translated;
		this.args = args;
	}

	public static Component literal(String text) {
		return new Component(text, false, new Object[0]);
	}

	public static Component translatable(String key, Object... args) {
		return new Component(key, true, args);
	}

	/** The text as shown: a key is translated with the current language, its arguments filled in. */
	public String getString() {
		if (!translated) return text;
		Object[] shown = Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : String.valueOf(arg)).toArray();
		return Language.getInstance().format(text, shown);
	}

	@Override
	public String toString() {
		return getString();
	}
}
