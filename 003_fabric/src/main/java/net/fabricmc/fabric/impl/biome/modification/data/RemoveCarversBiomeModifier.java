/*
 * Data-driven modifier that removes configured carvers from selected biomes during the removals
 * phase. The codec reads the "biomes" and "carvers" holder sets. matches checks the current
 * biome's holder against the biome set, and modify removes each carver by registry key from the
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

public record RemoveCarversBiomeModifier(HolderSet<Biome> biomes, HolderSet<ConfiguredWorldCarver<?>> carvers) implements BiomeModifier {
	static final MapCodec<RemoveCarversBiomeModifier> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			RegistryCodecs.holderSet(Registries.BIOME).fieldOf("biomes").forGetter(RemoveCarversBiomeModifier::biomes),
			RegistryCodecs.holderSet(Registries.CONFIGURED_CARVER).fieldOf("carvers").forGetter(RemoveCarversBiomeModifier::carvers)
	).apply(instance, RemoveCarversBiomeModifier::new));

	@Override
	public MapCodec<? extends BiomeModifier> codec() {
		return CODEC;
	}

	@Override
	public ModificationPhase getPhase() {
		// Unlike the carver-adding variant, this runs in the removals phase, so its phase decides
		// where it falls among the other modifiers.
		return ModificationPhase.REMOVALS;
	}

	@Override
	public boolean matches(BiomeSelectionContext context) {
		return biomes.contains(context.getBiomeHolder());
	}

	@Override
	public void modify(BiomeSelectionContext selection, BiomeModificationContext context) {
		for (Holder<ConfiguredWorldCarver<?>> carver : carvers) {
			// Removal is by registry key. A holder without a key makes orElseThrow throw, and any
			// carvers earlier in the set stay removed.
			context.getGenerationSettings().removeCarver(carver.unwrapKey().orElseThrow());
		}
	}
}
