/*
 * Data-driven modifier that removes placed features from selected biomes, optionally limited to
 * some decoration steps. The codec reads "biomes", "features" and an optional "steps" list. During
 * the removals phase, modify tries every feature at every listed step.
 */
package net.fabricmc.fabric.impl.biome.modification.data;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.fabricmc.fabric.api.biome.v1.BiomeModificationContext;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.ModificationPhase;
import net.fabricmc.fabric.api.biome.v1.data.BiomeModifier;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryCodecs;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public record RemoveFeaturesBiomeModifier(HolderSet<Biome> biomes, HolderSet<PlacedFeature> features, List<GenerationStep.Decoration> steps) implements BiomeModifier {
	static final MapCodec<RemoveFeaturesBiomeModifier> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			RegistryCodecs.holderSet(Registries.BIOME).fieldOf("biomes").forGetter(RemoveFeaturesBiomeModifier::biomes),
			RegistryCodecs.holderSet(Registries.PLACED_FEATURE).fieldOf("features").forGetter(RemoveFeaturesBiomeModifier::features),
			GenerationStep.Decoration.CODEC.listOf().optionalFieldOf("steps", List.of(GenerationStep.Decoration.values())).forGetter(RemoveFeaturesBiomeModifier::steps)
	).apply(instance, RemoveFeaturesBiomeModifier::new));

	/**
	 * Copies steps into an unmodifiable list that rejects null elements, so callers cannot change
	 * it after construction.
	 */
	public RemoveFeaturesBiomeModifier {
		steps = List.copyOf(steps);
	}

	@Override
	public MapCodec<? extends BiomeModifier> codec() {
		return CODEC;
	}

	@Override
	public ModificationPhase getPhase() {
		return ModificationPhase.REMOVALS;
	}

	@Override
	public boolean matches(BiomeSelectionContext context) {
		return biomes.contains(context.getBiomeHolder());
	}

	@Override
	public void modify(BiomeSelectionContext selection, BiomeModificationContext context) {
		// Every step and feature pair is tried: with 3 steps and 2 features, removeFeature is
		// called 6 times, and an empty steps list removes nothing.
		for (GenerationStep.Decoration step : this.steps) {
			for (Holder<PlacedFeature> feature : this.features) {
				context.getGenerationSettings().removeFeature(step, feature.unwrapKey().orElseThrow());
			}
		}
	}
}
