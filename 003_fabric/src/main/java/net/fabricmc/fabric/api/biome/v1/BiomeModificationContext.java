package net.fabricmc.fabric.api.biome.v1;

import java.util.function.BiPredicate;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Changes the settings of the biome being modified.
 */
public interface BiomeModificationContext {
	GenerationSettingsContext getGenerationSettings();

	SpawnSettingsContext getMobSpawnSettings();

	EnvironmentAttributesContext getEnvironmentAttributes();

	interface GenerationSettingsContext {
		/**
		 * Adds a placed feature, looked up by key in the loaded registry, to the given step.
		 */
		void addFeature(GenerationStep.Decoration step, ResourceKey<PlacedFeature> placedFeatureKey);

		/**
		 * @return whether the feature was in that step
		 */
		boolean removeFeature(GenerationStep.Decoration step, ResourceKey<PlacedFeature> placedFeatureKey);

		void addCarver(ResourceKey<ConfiguredWorldCarver<?>> carverKey);

		/**
		 * @return whether the biome had the carver
		 */
		boolean removeCarver(ResourceKey<ConfiguredWorldCarver<?>> carverKey);
	}

	interface SpawnSettingsContext {
		/**
		 * Adds a spawn entry in the category of the entity type.
		 */
		void addSpawn(EntityType<?> type, int weight, int count);

		/**
		 * Removes the entries of every category that match.
		 *
		 * @return whether any entry was removed
		 */
		boolean removeSpawns(BiPredicate<MobCategory, MobSpawnSettings.SpawnerData> predicate);
	}

	interface EnvironmentAttributesContext {
		/**
		 * Adds the attribute, or overrides its value.
		 */
		void set(Identifier attribute, float value);
	}
}
