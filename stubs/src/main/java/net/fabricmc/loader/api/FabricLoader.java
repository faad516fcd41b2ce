// Stand-in for the Fabric loader's FabricLoader: the mods whose fabric.mod.json is on the class path, their
// entrypoints, the side (system property fabric.side, client|server, default client) and the config folder
// (system property fabric.configDir, default run/config under the working directory).
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;
import net.fabricmc.loader.launch.ModFiles;

public final class FabricLoader {
	private static FabricLoader instance;
	private final Map<String, Mod> mods = new LinkedHashMap<>();
	private final Map<String, Object> entrypoints = new HashMap<>();

	private FabricLoader() {
		for (ModFiles.Found file : ModFiles.find("fabric.mod.json")) {
			JsonObject json = JsonParser.parseString(file.text()).getAsJsonObject();
			String id = json.get("id").getAsString();
			// A repeated id replaces the earlier mod here, while the real loader refuses to start
			// with duplicate mods.
			mods.put(id, new Mod(id, json.has("name") ? json.get("name").getAsString() : id, file.root(), json));
		}
	}

	public static synchronized FabricLoader getInstance() {
		if (instance == null) instance = new FabricLoader();
		return instance;
	}

	public boolean isModLoaded(String id) {
		// Only mods with a fabric.mod.json on the class path count here, while the real loader
		// also reports built-in mods such as minecraft.
		return mods.containsKey(id);
	}

	public Optional<ModContainer> getModContainer(String id) {
		return Optional.ofNullable(mods.get(id));
	}

	public EnvType getEnvironmentType() {
		return EnvType.valueOf(System.getProperty("fabric.side", "client").toUpperCase(Locale.ROOT));
	}

	public Path getConfigDir() {
		Path dir = Path.of(System.getProperty("fabric.configDir", "run/config")).toAbsolutePath();
		try {
			return Files.createDirectories(dir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The entrypoints of every mod under the key; each class is created once, on the first getEntrypoint(). */
	public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
		List<EntrypointContainer<T>> found = new ArrayList<>();
		for (Mod mod : mods.values()) {
			JsonObject all = mod.json.getAsJsonObject("entrypoints");
			if (all == null || !all.has(key)) continue;
			for (JsonElement entry : all.getAsJsonArray(key)) {
				// The adapter key of the object form is ignored, and each value is built with its
				// no-argument constructor, while the real loader also honours language adapters
				// and Class::member references.
				String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
				found.add(new EntrypointContainer<>() {
					public T getEntrypoint() {
						return type.cast(entrypoint(name));
					}

					public ModContainer getProvider() {
						return mod;
					}
				});
			}
		}
		return found;
	}

	private synchronized Object entrypoint(String name) {
		Object made = entrypoints.get(name);
		if (made == null) {
			try {
				made = Class.forName(name, true, ClassLoader.getSystemClassLoader()).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException("Couldn't create entrypoint " + name, e);
			}
			entrypoints.put(name, made);
		}
		return made;
	}

	private record Mod(String id, String name, Path root, JsonObject json) implements ModContainer, ModMetadata, ModOrigin {
		public ModMetadata getMetadata() {
			return this;
		}

		public ModOrigin getOrigin() {
			return this;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public Kind getKind() {
			return Kind.PATH;
		}

		public List<Path> getPaths() {
			return List.of(root);
		}
	}
}
