/*
 * Data-driven modifier that adds configured carvers to selected biomes during the additions phase.
 * Its codec reads a "biomes" holder set and a "carvers" holder set. matches tests the current
 * biome's holder against the biome set, and modify adds each carver's registry key to that biome's
 * generation settings.
 */
package net.fabricmc.fabric.impl.biome.modification.data;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.fabricmc.fabric.api.biome.v1.BiomeModificationContext;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.ModificationPhase;
import net.fabricmc.fabric.api.biome.v1.data.BiomeModifier;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryCodecs;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;

public record AddCarversBiomeModifier(HolderSet<Biome> biomes, HolderSet<ConfiguredWorldCarver<?>> carvers) implements BiomeModifier {
	/**
	 * These field names are the keys read from and written to data files, so renaming one breaks
	 * existing files.
	 */
	static final MapCodec<AddCarversBiomeModifier> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			RegistryCodecs.holderSet(Registries.BIOME).fieldOf("biomes").forGetter(AddCarversBiomeModifier::biomes),
			RegistryCodecs.holderSet(Registries.CONFIGURED_CARVER).fieldOf("carvers").forGetter(AddCarversBiomeModifier::carvers)
	).apply(instance, AddCarversBiomeModifier::new));

	@Override
	public MapCodec<? extends BiomeModifier> codec() {
		return CODEC;
	}

	@Override
	public ModificationPhase getPhase() {
		return ModificationPhase.ADDITIONS;
	}

	@Override
	public boolean matches(BiomeSelectionContext context) {
		// Only biomes whose holder is in the decoded biome set are modified, so an empty set
		// matches no biome.
		return biomes.contains(context.getBiomeHolder());
	}

	@Override
	public void modify(BiomeSelectionContext selection, BiomeModificationContext context) {
		// A holder without a registry key makes orElseThrow throw, which aborts this biome's
		// modification.
		for (Holder<ConfiguredWorldCarver<?>> carver : carvers) {
			context.getGenerationSettings().addCarver(carver.unwrapKey().orElseThrow());
		}
	}
}
