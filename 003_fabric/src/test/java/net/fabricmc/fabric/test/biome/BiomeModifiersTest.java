/*
 * Runs end-to-end tests of the data-driven biome modifiers. Each test writes a small data pack
 * into a temporary directory: the shared base biomes, features, carvers and tags, plus its own
 * modifier files. It then starts a server on that pack and reads the finished biomes back out of
 * the registry. Further tests check type registration, decode errors and the codec round trip.
 */
package net.fabricmc.fabric.test.biome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.fabric.api.biome.v1.data.BiomeModifier;
import net.fabricmc.fabric.api.biome.v1.data.BiomeModifiers;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.random.Weighted;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.GenerationStep;

class BiomeModifiersTest {
	/**
	 * The base data sits under namespace test: forest starts with test:trees in
	 * vegetal_decoration, test:cave and one zombie spawn; plains starts empty; desert has only
	 * test:cave. The green tag holds forest and plains.
	 */
	private static final Map<String, String> BASE = Map.of(
			"worldgen/biome/forest", "{'has_precipitation': true, 'temperature': 0.7, 'downfall': 0.8, 'features': {'vegetal_decoration': ['test:trees']},"
					+ " 'carvers': ['test:cave'], 'spawners': {'monster': [{'data': {'type': 'zombie', 'count': 4}, 'weight': 100}]}}",
			"worldgen/biome/plains", "{'has_precipitation': true, 'temperature': 0.8, 'downfall': 0.4}",
			"worldgen/biome/desert", "{'has_precipitation': false, 'temperature': 2, 'downfall': 0, 'carvers': ['test:cave']}",
			"worldgen/placed_feature/trees", "{'feature': 'tree'}",
			"worldgen/placed_feature/flowers", "{'feature': 'flower'}",
			"worldgen/placed_feature/ores", "{'feature': 'ore'}",
			"worldgen/configured_carver/cave", "{'probability': 0.1}",
			"worldgen/configured_carver/canyon", "{'probability': 0.02}",
			"tags/worldgen/biome/green", "{'values': ['test:forest', 'test:plains']}",
			"tags/entity_type/undead", "{'values': ['zombie', 'skeleton']}");

	/**
	 * A fresh directory per test, so each server sees only that test's files.
	 */
	@TempDir
	Path dir;

	/**
	 * Launching once for the class also registers test:add_then_fail, which the type registration
	 * test relies on.
	 */
	@BeforeAll
	static void launch() {
		// Runs the "main" entrypoints of this API and of TestBiomeMod, with the mixins applied.
		FabricLauncher.launch();
	}

	private MinecraftServer start(String... modifiers) throws IOException {
		Map<String, String> files = new TreeMap<>(BASE);
		for (int i = 0; i < modifiers.length; i++) {
			// Names the modifier files a, b, c in argument order; since modifiers run in id order
			// within a phase, argument order is also run order within a phase.
			files.put("fabric/biome_modifier/" + (char) ('a' + i), modifiers[i]);
		}
		for (Map.Entry<String, String> file : files.entrySet()) {
			Path path = dir.resolve("data/test/" + file.getKey() + ".json");
			Files.createDirectories(path.getParent());
			// Single quotes become double quotes, so no JSON string here may itself contain a
			// quote.
			Files.writeString(path, file.getValue().replace('\'', '"'));
		}
		MinecraftServer server = new MinecraftServer(dir);
		server.start();
		return server;
	}

	private static Biome biome(MinecraftServer server, String name) {
		return server.registryAccess().lookupOrThrow(Registries.BIOME).getOptional(Identifier.fromNamespaceAndPath("test", name)).orElseThrow();
	}

	private static List<String> ids(Collection<? extends Holder<?>> holders) {
		// Each holder must carry a registry key, or orElseThrow fails.
		return holders.stream().map(holder -> holder.unwrapKey().orElseThrow().location().toString()).toList();
	}

	private static Map<GenerationStep.Decoration, List<String>> features(Biome biome) {
		Map<GenerationStep.Decoration, List<String>> features = new TreeMap<>();
		biome.getGenerationSettings().features().forEach((step, list) -> features.put(step, ids(list)));
		return features;
	}

	private static List<String> spawns(Biome biome) {
		List<String> spawns = new ArrayList<>();
		// Formats each spawn as category, type, count and weight, e.g. "creature minecraft:chicken
		// x3 w10" for a chicken added with count 3 and weight 10.
		biome.getMobSettings().spawners().forEach((category, list) -> list.forEach(spawn ->
				spawns.add(category.getSerializedName() + " " + spawn.value().type() + " x" + spawn.value().count() + " w" + spawn.weight())));
		return spawns;
	}

	@Test
	void addsAndRemovesFeaturesByIdTagAndList() throws IOException {
		// For forest: a adds flowers to vegetal_decoration, b skips it, and c, with no steps
		// given, still removes trees from vegetal_decoration, leaving only flowers. Desert gets
		// ores and trees in underground_ores from b, and d removes them only from
		// vegetal_decoration, so they stay.
		MinecraftServer server = start(
				"{'type': 'fabric:add_features', 'biomes': '#test:green', 'features': 'test:flowers', 'step': 'vegetal_decoration'}",
				"{'type': 'fabric:add_features', 'biomes': ['test:desert', 'test:plains'], 'features': ['test:ores', 'test:trees'], 'step': 'underground_ores'}",
				"{'type': 'fabric:remove_features', 'biomes': 'test:forest', 'features': 'test:trees'}",
				"{'type': 'fabric:remove_features', 'biomes': 'test:desert', 'features': ['test:ores', 'test:trees'], 'steps': ['vegetal_decoration']}");

		assertEquals(Map.of(GenerationStep.Decoration.VEGETAL_DECORATION, List.of("test:flowers")), features(biome(server, "forest")));
		assertEquals(Map.of(GenerationStep.Decoration.VEGETAL_DECORATION, List.of("test:flowers"),
				GenerationStep.Decoration.UNDERGROUND_ORES, List.of("test:ores", "test:trees")), features(biome(server, "plains")));
		assertEquals(Map.of(GenerationStep.Decoration.UNDERGROUND_ORES, List.of("test:ores", "test:trees")), features(biome(server, "desert")));
	}

	@Test
	void addsAndRemovesSpawnsAndCarvers() throws IOException {
		// Forest gains chicken and skeleton from a, then b drops every undead entry, the original
		// zombie and the new skeleton alike. Canyon from c reaches forest and plains, d removes
		// cave from both green biomes, and desert keeps its cave.
		MinecraftServer server = start(
				"{'type': 'fabric:add_spawns', 'biomes': '#test:green', 'spawners': [{'data': {'type': 'chicken', 'count': 3}, 'weight': 10},"
						+ " {'data': {'type': 'minecraft:skeleton', 'count': 1}, 'weight': 5}]}",
				"{'type': 'fabric:remove_spawns', 'biomes': 'test:forest', 'entity_types': '#test:undead'}",
				"{'type': 'fabric:add_carvers', 'biomes': ['test:forest', 'test:plains'], 'carvers': 'test:canyon'}",
				"{'type': 'fabric:remove_carvers', 'biomes': '#test:green', 'carvers': ['test:cave']}");

		assertEquals(List.of("creature minecraft:chicken x3 w10"), spawns(biome(server, "forest")));
		// Plains keeps its skeleton, and monster comes before creature because the spawner map
		// iterates categories in enum order.
		assertEquals(List.of("monster minecraft:skeleton x1 w5", "creature minecraft:chicken x3 w10"), spawns(biome(server, "plains")));
		assertEquals(List.of("test:canyon"), ids(biome(server, "forest").getGenerationSettings().carvers()));
		assertEquals(List.of("test:cave"), ids(biome(server, "desert").getGenerationSettings().carvers()));
	}

	@Test
	void setsAttributesAndNoneLoadsAsNone() throws IOException {
		// The integers 96 and 7907327 decode as floats, and desert, outside green, keeps an empty
		// map. The second file, named b, decodes to the shared none instance.
		MinecraftServer server = start(
				"{'type': 'fabric:set_attributes', 'biomes': '#test:green', 'attributes': {'test:fog_distance': 96, 'test:sky_color': 7907327}}",
				"{'type': 'fabric:none'}");

		assertEquals(Map.of(Identifier.fromNamespaceAndPath("test", "fog_distance"), 96f, Identifier.fromNamespaceAndPath("test", "sky_color"), 7907327f),
				biome(server, "plains").getAttributes().values());
		assertEquals(Map.of(), biome(server, "desert").getAttributes().values());
		assertSame(BiomeModifiers.none(), server.registryAccess().lookupOrThrow(BiomeModifiers.REGISTRY_KEY)
				.getOptional(Identifier.fromNamespaceAndPath("test", "b")).orElseThrow());
	}

	@Test
	void phasesApplyInOrderWhateverTheFileOrder() throws IOException {
		// File a, a REMOVALS modifier, comes first by id, yet b's ADDITIONS run before it. Flowers
		// are added to lakes and then removed, leaving lakes present but empty.
		MinecraftServer server = start(
				"{'type': 'fabric:remove_features', 'biomes': 'test:plains', 'features': 'test:flowers'}",
				"{'type': 'fabric:add_features', 'biomes': 'test:plains', 'features': 'test:flowers', 'step': 'lakes'}");

		assertEquals(Map.of(GenerationStep.Decoration.LAKES, List.of()), features(biome(server, "plains")));
	}

	@Test
	void anotherModsTypeThatThrowsStopsOnlyItsBiome() throws IOException {
		// Modifier a adds ores to forest, then throws. The ores stay, but b's canyon is skipped
		// for forest only, while plains still gets it.
		MinecraftServer server = start(
				"{'type': 'test:add_then_fail', 'biomes': 'test:forest'}",
				"{'type': 'fabric:add_carvers', 'biomes': '#test:green', 'carvers': 'test:canyon'}");

		assertEquals(List.of("test:ores"), features(biome(server, "forest")).get(GenerationStep.Decoration.UNDERGROUND_ORES));
		assertEquals(List.of("test:cave"), ids(biome(server, "forest").getGenerationSettings().carvers()));
		assertEquals(List.of("test:canyon"), ids(biome(server, "plains").getGenerationSettings().carvers()));
	}

	@Test
	void registeringATakenTypeIsRefused() {
		// TestBiomeMod registered this id during launch.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> BiomeModifiers.registerType(Identifier.fromNamespaceAndPath("test", "add_then_fail"), TestBiomeMod.AddThenFail.CODEC));
		assertEquals("Biome modifier type already registered: test:add_then_fail", e.getMessage());
		// Reusing the same codec under a fresh id is refused as well.
		assertThrows(IllegalArgumentException.class, () -> BiomeModifiers.registerType(Identifier.fromNamespaceAndPath("test", "again"), TestBiomeMod.AddThenFail.CODEC));
	}

	@Test
	void badModifiersFailToDecode() throws IOException {
		// A server with only the base data supplies the registries the holder-set codecs resolve
		// against. An unknown type and a missing required field each fail with an error naming the
		// offender.
		RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, start().registryAccess());
		String unknown = BiomeModifier.CODEC.parse(ops, JsonParser.parseString("{\"type\": \"test:nothing\", \"biomes\": \"test:forest\"}")).error().orElseThrow();
		assertTrue(unknown.contains("test:nothing"), unknown);
		String missing = BiomeModifier.CODEC.parse(ops, JsonParser.parseString("{\"type\": \"fabric:add_carvers\", \"biomes\": \"test:forest\"}")).error().orElseThrow();
		assertTrue(missing.contains("carvers"), missing);
	}

	@Test
	void builtModifiersEncodeAndDecodeBackEqual() throws IOException {
		MinecraftServer server = start();
		Registry<Biome> biomes = server.registryAccess().lookupOrThrow(Registries.BIOME);
		HolderSet<Biome> green = biomes.get(new TagKey<>(Registries.BIOME, Identifier.fromNamespaceAndPath("test", "green"))).orElseThrow();
		HolderSet<Biome> desert = HolderSet.direct(List.of(biomes.get(Identifier.fromNamespaceAndPath("test", "desert")).orElseThrow()));
		RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, server.registryAccess());
		// Mixes the none singleton, a tag-based set and direct sets; each must encode and decode
		// back to an equal value, with the JSON shown on failure.
		List<BiomeModifier> modifiers = List.of(
				BiomeModifiers.none(),
				BiomeModifiers.removeFeatures(green, HolderSet.direct(List.of(server.registryAccess().lookupOrThrow(Registries.PLACED_FEATURE).get(Identifier.fromNamespaceAndPath("test", "ores")).orElseThrow())),
						List.of(GenerationStep.Decoration.LAKES)),
				BiomeModifiers.addSpawns(desert, List.of(new Weighted<>(new MobSpawnSettings.SpawnerData(EntityType.COW, 2), 7))),
				BiomeModifiers.setAttributes(desert, new EnvironmentAttributeMap(Map.of(Identifier.fromNamespaceAndPath("test", "fog"), 1.5f))));

		for (BiomeModifier modifier : modifiers) {
			JsonElement json = BiomeModifier.CODEC.encodeStart(ops, modifier).getOrThrow();
			assertEquals(modifier, BiomeModifier.CODEC.parse(ops, json).getOrThrow(), json.toString());
		}
	}
}
