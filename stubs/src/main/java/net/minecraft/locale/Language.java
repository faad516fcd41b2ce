// Stand-in for Minecraft's Language: the translations loaded from the lang files (key -> text, %s arguments).
package net.minecraft.locale;

import java.util.Map;

public final class Language {
	private static Language instance = new Language(Map.of());
	private final Map<String, String> texts;

	public Language(Map<String, String> texts) {
		this.texts = Map.copyOf(texts);
	}

	public static Language getInstance() {
		return instance;
	}

	public static void inject(Language language) {
		instance = language;
	}

	public boolean has(String key) {
		return texts.containsKey(key);
	}

	/** The translation, or the key itself when there is none. */
	public String getOrDefault(String key) {
		return texts.getOrDefault(key, key);
	}

	public String format(String key, Object... args) {
		return args.length == 0 ? getOrDefault(key) : String.format(getOrDefault(key), args);
	}
}
