// Stand-in for the mod loaders' mod discovery: finds the mod files (fabric.mod.json, META-INF/neoforge.mods.toml)
// on the class path, reads the mixin configs they list, and starts a program's main class once a launcher is done.
package net.fabricmc.loader.launch;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class ModFiles {
	private ModFiles() {
	}

	/** A mod file's text and the class path root (folder or jar) it was found in. */
	public record Found(Path root, String text) {
	}

	public static List<Found> find(String resource) {
		List<Found> found = new ArrayList<>();
		try {
			for (URL url : Collections.list(ModFiles.class.getClassLoader().getResources(resource))) {
				try (InputStream in = url.openStream()) {
					found.add(new Found(root(url, resource), new String(in.readAllBytes(), StandardCharsets.UTF_8)));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return found;
	}

	private static Path root(URL url, String resource) {
		String text = url.toString();
		if (text.startsWith("jar:")) return Path.of(URI.create(text.substring(4, text.indexOf("!/"))));
		try {
			Path path = Path.of(url.toURI());
			for (int i = resource.split("/").length; i > 0; i--) path = path.getParent();
			return path;
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The string entries of each [[table]] of a TOML file (one key = "value" a line, as mod files have them). */
	public static List<Map<String, String>> toml(String text, String table) {
		List<Map<String, String>> entries = new ArrayList<>();
		Map<String, String> entry = null;
		for (String line : text.split("\\R")) {
			line = line.strip();
			if (line.startsWith("[")) {
				entry = line.equals("[[" + table + "]]") ? new LinkedHashMap<>() : null;
				if (entry != null) entries.add(entry);
			} else if (entry != null && !line.startsWith("#") && line.indexOf('=') > 0) {
				String value = line.substring(line.indexOf('=') + 1).strip();
				if (value.startsWith("\"")) value = value.substring(1, value.indexOf('"', 1));
				entry.put(line.substring(0, line.indexOf('=')).strip(), value);
			}
		}
		return entries;
	}

	/** Every mixin config named by a fabric.mod.json ("mixins") or a neoforge.mods.toml ([[mixins]] config). */
	static List<String> mixinConfigs() {
		List<String> configs = new ArrayList<>();
		for (Found file : find("fabric.mod.json")) {
			JsonArray mixins = JsonParser.parseString(file.text()).getAsJsonObject().getAsJsonArray("mixins");
			if (mixins == null) continue;
			for (JsonElement mixin : mixins) configs.add(mixin.isJsonObject() ? mixin.getAsJsonObject().get("config").getAsString() : mixin.getAsString());
		}
		for (Found file : find("META-INF/neoforge.mods.toml")) {
			for (Map<String, String> mixin : toml(file.text(), "mixins")) configs.add(mixin.get("config"));
		}
		return configs;
	}

	/** The system class loader, which must be the mixin-applying one. */
	public static ClassLoader gameLoader() {
		ClassLoader loader = ClassLoader.getSystemClassLoader();
		if (!(loader instanceof MixinClassLoader)) {
			throw new IllegalStateException("Start the JVM with -Djava.system.class.loader=" + MixinClassLoader.class.getName());
		}
		return loader;
	}

	/** Runs args[0]'s main with the remaining args, its class loaded by the game loader. */
	public static void runMain(String[] args) throws Throwable {
		try {
			Class.forName(args[0], true, gameLoader()).getMethod("main", String[].class)
					.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
