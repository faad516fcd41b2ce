/*
 * Collects one biome's changes while modifiers run. The constructor copies the biome's features,
 * carvers, spawners and attributes into mutable collections, and every add and remove edits only
 * these copies until apply installs them as new settings. All three sub-context getters return
 * this same object, so changes made through any of them share the copies. Keys to add are resolved
 * against the loaded registries, while removals compare holders by their registry key.
 */
package net.fabricmc.fabric.impl.biome.modification;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.BiPredicate;

import net.fabricmc.fabric.api.biome.v1.BiomeModificationContext;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.random.Weighted;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Works on copies of one biome's settings; {@link #apply()} writes them back, so the biome stays
 * unchanged while modifiers select it.
 */
final class BiomeModificationContextImpl implements BiomeModificationContext, BiomeModificationContext.GenerationSettingsContext,
		BiomeModificationContext.SpawnSettingsContext, BiomeModificationContext.EnvironmentAttributesContext {
	private final RegistryAccess registries;
	private final Biome biome;
	private final Map<GenerationStep.Decoration, List<Holder<PlacedFeature>>> features;
	private final List<Holder<ConfiguredWorldCarver<?>>> carvers;
	private final Map<MobCategory, List<Weighted<MobSpawnSettings.SpawnerData>>> spawners;
	private final Map<Identifier, Float> attributes;

	BiomeModificationContextImpl(RegistryAccess registries, Biome biome) {
		this.registries = registries;
		this.biome = biome;
		// Each list is copied, not just the map, so add and removeIf never reach the biome's own
		// lists before apply.
		this.features = copy(biome.getGenerationSettings().features());
		this.carvers = new ArrayList<>(biome.getGenerationSettings().carvers());
		this.spawners = copy(biome.getMobSettings().spawners());
		this.attributes = new TreeMap<>(biome.getAttributes().values());
	}

	/**
	 * Builds a TreeMap with a fresh ArrayList per key, so keys iterate in natural order and must
	 * be Comparable.
	 */
	private static <K, V> Map<K, List<V>> copy(Map<K, List<V>> map) {
		Map<K, List<V>> copy = new TreeMap<>();
		map.forEach((key, values) -> copy.put(key, new ArrayList<>(values)));
		return copy;
	}

	/**
	 * Wraps the edited collections in new settings objects and installs all three on the biome in
	 * one call.
	 */
	void apply() {
		biome.setModifiedSettings(new BiomeGenerationSettings(features, carvers), new MobSpawnSettings(spawners), new EnvironmentAttributeMap(attributes));
	}

	@Override
	public GenerationSettingsContext getGenerationSettings() {
		return this;
	}

	@Override
	public SpawnSettingsContext getMobSpawnSettings() {
		return this;
	}

	@Override
	public EnvironmentAttributesContext getEnvironmentAttributes() {
		return this;
	}

	@Override
	public void addFeature(GenerationStep.Decoration step, ResourceKey<PlacedFeature> placedFeatureKey) {
		// An unknown key throws, which stops this biome's modification.
		features.computeIfAbsent(step, s -> new ArrayList<>()).add(registries.lookupOrThrow(Registries.PLACED_FEATURE).getOrThrow(placedFeatureKey));
	}

	@Override
	public boolean removeFeature(GenerationStep.Decoration step, ResourceKey<PlacedFeature> placedFeatureKey) {
		List<Holder<PlacedFeature>> stepFeatures = features.get(step);
		// A step that was never added to returns false without creating an entry. Otherwise every
		// holder whose key equals the given one is removed, so duplicates go together, and holders
		// without a key never match.
		return stepFeatures != null && stepFeatures.removeIf(feature -> feature.unwrapKey().equals(Optional.of(placedFeatureKey)));
	}

	@Override
	public void addCarver(ResourceKey<ConfiguredWorldCarver<?>> carverKey) {
		// Adding checks for no duplicates, so adding a carver the biome already has lists it
		// twice.
		carvers.add(registries.lookupOrThrow(Registries.CONFIGURED_CARVER).getOrThrow(carverKey));
	}

	@Override
	public boolean removeCarver(ResourceKey<ConfiguredWorldCarver<?>> carverKey) {
		return carvers.removeIf(carver -> carver.unwrapKey().equals(Optional.of(carverKey)));
	}

	@Override
	public void addSpawn(EntityType<?> type, int weight, int count) {
		// The category comes from the entity type, so the caller cannot choose it; a chicken, for
		// example, lands in the creature list, as the tests expect.
		spawners.computeIfAbsent(type.getCategory(), c -> new ArrayList<>()).add(new Weighted<>(new MobSpawnSettings.SpawnerData(type, count), weight));
	}

	@Override
	public boolean removeSpawns(BiPredicate<MobCategory, MobSpawnSettings.SpawnerData> predicate) {
		boolean removed = false;
		for (Map.Entry<MobCategory, List<Weighted<MobSpawnSettings.SpawnerData>>> entry : spawners.entrySet()) {
			// The non-short-circuit |= makes every category get filtered, even after an earlier
			// one has already removed an entry.
			removed |= entry.getValue().removeIf(spawner -> predicate.test(entry.getKey(), spawner.value()));
		}
		return removed;
	}

	@Override
	public void set(Identifier attribute, float value) {
		// Put overrides any earlier value for the id, so when two modifiers set one attribute, the
		// later one in run order wins.
		attributes.put(attribute, value);
	}
}
