package net.fabricmc.fabric.api.biome.v1.data;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.fabricmc.fabric.impl.biome.modification.data.AddCarversBiomeModifier;
import net.fabricmc.fabric.impl.biome.modification.data.AddFeaturesBiomeModifier;
import net.fabricmc.fabric.impl.biome.modification.data.AddSpawnsBiomeModifier;
import net.fabricmc.fabric.impl.biome.modification.data.BiomeModifiersImpl;
import net.fabricmc.fabric.impl.biome.modification.data.NoneBiomeModifier;
import net.fabricmc.fabric.impl.biome.modification.data.RemoveCarversBiomeModifier;
import net.fabricmc.fabric.impl.biome.modification.data.RemoveFeaturesBiomeModifier;
import net.fabricmc.fabric.impl.biome.modification.data.RemoveSpawnsBiomeModifier;
import net.fabricmc.fabric.impl.biome.modification.data.SetAttributesBiomeModifier;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.random.Weighted;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * <p>A utility class for creating biome modifiers.
 *
 * <p>This class also provides access to the registry key of the biome modifier registry.
 * @see BiomeModifier
 */
public final class BiomeModifiers {
	/**
	 * The key of the biome modifier registry.
	 */
	public static final ResourceKey<Registry<BiomeModifier>> REGISTRY_KEY = ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("fabric", "biome_modifier"));

	/**
	 * Only holds static factories and is never instantiated.
	 */
	private BiomeModifiers() {
	}

	/**
	 * Register a biome modifier type to be (de)serialized.
	 *
	 * @param id   The identifier of the type
	 * @param codec The codec of the type
	 * @return The codec of the type
	 * @param <T> The type of the biome modifier
	 */
	public static <T extends BiomeModifier> MapCodec<T> registerType(Identifier id, MapCodec<T> codec) {
		// Throws NullPointerException on a null id or codec, and IllegalArgumentException if the
		// id, or this same codec instance, is already registered. The same codec is returned so it
		// can be stored in a static field. Register before any biome modifier data is decoded.
		return BiomeModifiersImpl.registerType(id, codec);
	}

	/**
	 * Returns a biome modifier that does nothing.
	 *
	 * <p>If you want to temporarily disable a modifier, this is a simpler alternative to removing it from your JSON file.
	 *
	 * @return A biome modifier that does nothing
	 */
	public static BiomeModifier none() {
		// A shared singleton. It matches no biome, so it never changes anything. It decodes from
		// an object with no fields besides the type.
		return NoneBiomeModifier.INSTANCE;
	}

	/**
	 * A modifier that adds features as if you were using
	 * {@link BiomeModification#addFeature} or {@link BiomeModificationContext.GenerationSettingsContext}.
	 *
	 * @param biomes The list of biomes that should apply this modifier
	 * @param features The list of features to add
	 * @param step The generation step of the features
	 * @return The biome modifier
	 */
	public static BiomeModifier addFeatures(HolderSet<Biome> biomes, HolderSet<PlacedFeature> features, GenerationStep.Decoration step) {
		// Runs in the ADDITIONS phase. Every feature goes into the one given step. Each feature
		// holder must carry a registry key, otherwise modify throws.
		return new AddFeaturesBiomeModifier(biomes, features, step);
	}

	/**
	 * A modifier that removes features as if you were using
	 * {@link BiomeModification#removeFeature} or {@link BiomeModificationContext.GenerationSettingsContext}.
	 *
	 * @param biomes The list of biomes that should apply this modifier
	 * @param features The list of features to remove
	 * @param steps The generation step by which to remove the features
	 * @return The biome modifier
	 */
	public static BiomeModifier removeFeatures(HolderSet<Biome> biomes, HolderSet<PlacedFeature> features, List<GenerationStep.Decoration> steps) {
		// Runs in the REMOVALS phase. Each feature is removed from each listed step, so an empty
		// list removes nothing. When decoding, a missing "steps" field means every decoration
		// step. The list is copied when the modifier is built.
		return new RemoveFeaturesBiomeModifier(biomes, features, steps);
	}

	/**
	 * A modifier that adds spawn settings as if you were using
	 * {@link BiomeModification#addSpawn} or {@link BiomeModificationContext.SpawnSettingsContext}.
	 *
	 * @param biomes The list of biomes that should apply this modifier
	 * @param spawners The spawners to add
	 * @return The biome modifier
	 */
	public static BiomeModifier addSpawns(HolderSet<Biome> biomes, List<Weighted<MobSpawnSettings.SpawnerData>> spawners) {
		// The list is copied when the modifier is built. Each entry passes its entity type and
		// count from the spawner data, and its weight from the Weighted wrapper.
		return new AddSpawnsBiomeModifier(biomes, spawners);
	}

	/**
	 * A modifier that removes spawn settings as if you were using
	 * {@link BiomeModification#removeSpawns} or {@link BiomeModificationContext.SpawnSettingsContext}.
	 *
	 * @param biomes The list of biomes that should apply this modifier
	 * @param entityTypes The types of entities to remove the spawn settings of
	 * @return The biome modifier
	 */
	public static BiomeModifier removeSpawns(HolderSet<Biome> biomes, HolderSet<EntityType<?>> entityTypes) {
		// Runs in the REMOVALS phase. It removes every spawn entry, in any category, whose entity
		// type is in the set.
		return new RemoveSpawnsBiomeModifier(biomes, entityTypes);
	}

	/**
	 * A modifier that adds carvers as if you were using
	 * {@link BiomeModification#addCarver} or {@link BiomeModificationContext.GenerationSettingsContext}.
	 *
	 * @param biomes The list of biomes that should apply this modifier
	 * @param carvers The list of carvers to add
	 * @return The biome modifier
	 */
	public static BiomeModifier addCarvers(HolderSet<Biome> biomes, HolderSet<ConfiguredWorldCarver<?>> carvers) {
		// Runs in the ADDITIONS phase. Each carver holder must carry a registry key, otherwise
		// modify throws.
		return new AddCarversBiomeModifier(biomes, carvers);
	}

	/**
	 * A modifier that removes carvers as if you were using
	 * {@link BiomeModification#removeCarver} or {@link BiomeModificationContext.GenerationSettingsContext}.
	 *
	 * @param biomes The list of biomes that should apply this modifier
	 * @param carvers The list of carvers to remove
	 * @return The biome modifier
	 */
	public static BiomeModifier removeCarvers(HolderSet<Biome> biomes, HolderSet<ConfiguredWorldCarver<?>> carvers) {
		// Runs in the REMOVALS phase. Each carver holder must carry a registry key, otherwise
		// modify throws.
		return new RemoveCarversBiomeModifier(biomes, carvers);
	}

	/**
	 * A modifier that adds or overrides environment attributes as if you were using
	 * {@link BiomeModification#setEnvironmentAttribute} or {@link BiomeModificationContext.EnvironmentAttributesContext}.
	 *
	 * @param biomes The biomes to apply the changes to
	 * @param attributes The attributes to add or replace
	 * @return The biome modifier
	 */
	public static BiomeModifier setAttributes(HolderSet<Biome> biomes, EnvironmentAttributeMap attributes) {
		return new SetAttributesBiomeModifier(biomes, attributes);
	}
}
