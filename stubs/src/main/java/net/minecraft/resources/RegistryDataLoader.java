// Stand-in for Minecraft's RegistryDataLoader: loads the data-pack registries and the tags of every registry from a folder.
package net.minecraft.resources;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class RegistryDataLoader {
	/** The registries read from data packs: entries under data/<namespace>/<registry folder>/<path>.json. */
	public static final List<RegistryData<?>> WORLDGEN_REGISTRIES = new ArrayList<>(List.of(
			new RegistryData<>(Registries.PLACED_FEATURE, PlacedFeature.DIRECT_CODEC),
			new RegistryData<>(Registries.CONFIGURED_CARVER, ConfiguredWorldCarver.CODEC),
			new RegistryData<>(Registries.BIOME, Biome.DIRECT_CODEC)));
	private static final Codec<List<String>> TAG_CODEC = Codec.STRING.listOf().fieldOf("values").codec();

	private RegistryDataLoader() {
	}

	public record RegistryData<T>(ResourceKey<? extends Registry<T>> key, Codec<T> elementCodec) {
	}

	/**
	 * Gives every entry its holder first, then loads the tags (data/<namespace>/tags/<registry folder>/),
	 * then decodes the entries, so ids and tags resolve in any order. An error names its file.
	 */
	public static RegistryAccess load(Path dataPack) {
		// Reads one pack folder, where Minecraft reads through its resource manager across all
		// enabled packs.
		RegistryAccess access = new RegistryAccess();
		// Of the built-in registries only entity types join, so only their tags are loaded;
		// Minecraft loads the tags of every registry.
		access.add(BuiltInRegistries.ENTITY_TYPE);
		RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, access);
		List<Runnable> decoders = new ArrayList<>();
		for (RegistryData<?> data : WORLDGEN_REGISTRIES) {
			createEntries(dataPack, data, access, ops, decoders);
		}
		for (Registry<?> registry : access.registries()) {
			loadTags(dataPack, registry);
		}
		// Decoding stops at the first bad file, where Minecraft collects the errors of every entry
		// and reports them together.
		decoders.forEach(Runnable::run);
		return access;
	}

	private static <T> void createEntries(Path dataPack, RegistryData<T> data, RegistryAccess access, RegistryOps<JsonElement> ops, List<Runnable> decoders) {
		Registry<T> registry = new Registry<>(data.key());
		access.add(registry);
		files(dataPack, Registries.elementsDirPath(data.key())).forEach((id, file) -> {
			Holder.Reference<T> holder = registry.register(id, null);
			decoders.add(() -> holder.bindValue(data.elementCodec().parse(ops, read(dataPack, file)).getOrThrow(error -> error(dataPack, file, error))));
		});
	}

	private static <T> void loadTags(Path dataPack, Registry<T> registry) {
		Map<Identifier, Path> files = files(dataPack, "tags/" + Registries.elementsDirPath(registry.key()));
		Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();
		files.keySet().forEach(id -> resolveTag(dataPack, registry, files, id, tags));
		registry.bindTags(tags);
	}

	/** A tag's entries are ids or "#tag"s of the same registry. */
	private static <T> List<Holder<T>> resolveTag(Path dataPack, Registry<T> registry, Map<Identifier, Path> files, Identifier id, Map<TagKey<T>, List<Holder<T>>> tags) {
		TagKey<T> key = new TagKey<>(registry.key(), id);
		if (tags.containsKey(key)) return tags.get(key);
		Path file = files.get(id);
		List<Holder<T>> holders = new ArrayList<>();
		// Only plain strings under values are read; Minecraft's tag files also take a replace flag
		// and entries written as objects with id and required.
		for (String entry : TAG_CODEC.parse(JsonOps.INSTANCE, read(dataPack, file)).getOrThrow(error -> error(dataPack, file, error))) {
			Identifier entryId = Identifier.tryParse(entry.startsWith("#") ? entry.substring(1) : entry);
			if (entryId != null && entry.startsWith("#") && files.containsKey(entryId)) {
				holders.addAll(resolveTag(dataPack, registry, files, entryId, tags));
			} else if (entryId != null && !entry.startsWith("#") && registry.get(entryId).isPresent()) {
				holders.add(registry.get(entryId).get());
			} else {
				throw error(dataPack, file, "Unknown entry " + entry + " of " + registry.key().location());
			}
		}
		tags.put(key, holders);
		return holders;
	}

	/** The JSON files of a folder in every namespace, by id, sorted. */
	private static Map<Identifier, Path> files(Path dataPack, String folder) {
		Map<Identifier, Path> files = new TreeMap<>();
		try (Stream<Path> namespaces = Files.list(dataPack.resolve("data"))) {
			for (Path namespace : namespaces.toList()) {
				Path dir = namespace.resolve(folder);
				if (!Files.isDirectory(dir)) continue;
				try (Stream<Path> walk = Files.walk(dir)) {
					walk.filter(file -> file.toString().endsWith(".json")).forEach(file -> {
						String path = dir.relativize(file).toString().replace('\\', '/');
						Identifier id = Identifier.tryBuild(namespace.getFileName().toString(), path.substring(0, path.length() - ".json".length()));
						if (id == null) throw error(dataPack, file, "Not a valid id");
						files.put(id, file);
					});
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return files;
	}

	private static JsonElement read(Path dataPack, Path file) {
		try (Reader reader = Files.newBufferedReader(file)) {
			return JsonParser.parseReader(reader);
		} catch (IOException | JsonParseException e) {
			throw error(dataPack, file, e.getMessage());
		}
	}

	private static IllegalStateException error(Path dataPack, Path file, String message) {
		return new IllegalStateException("Failed to load " + dataPack.relativize(file) + ": " + message);
	}
}
