// Stand-in for Minecraft's LanguageManager: on each resource reload, reads lang/en_us.json of every namespace.
package net.minecraft.client.resources.language;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.locale.Language;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public class LanguageManager implements ResourceManagerReloadListener {
	@Override
	public void onResourceManagerReload(ResourceManager manager) {
		Map<String, String> texts = new HashMap<>();
		// Only lang/en_us.json is read; Minecraft also loads the selected language's file over it.
		for (Resource file : manager.listResources("lang", id -> id.getPath().equals("lang/en_us.json")).values()) {
			try (Reader reader = file.openAsReader()) {
				for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
					texts.put(entry.getKey(), entry.getValue().getAsString());
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		Language.inject(new Language(texts));
	}
}
