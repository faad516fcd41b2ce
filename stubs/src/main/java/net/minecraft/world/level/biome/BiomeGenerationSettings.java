// Stand-in for Minecraft's BiomeGenerationSettings: a biome's placed features per decoration step and its carvers.
package net.minecraft.world.level.biome;

import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryCodecs;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Reads features as a map keyed by step name, unlike Minecraft, whose codec reads a list of
 * feature sets in step order.
 */
public record BiomeGenerationSettings(Map<GenerationStep.Decoration, List<Holder<PlacedFeature>>> features, List<Holder<ConfiguredWorldCarver<?>>> carvers) {
	public static final BiomeGenerationSettings EMPTY = new BiomeGenerationSettings(Map.of(), List.of());
	public static final MapCodec<BiomeGenerationSettings> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			Codec.unboundedMap(GenerationStep.Decoration.CODEC, RegistryCodecs.holderSet(Registries.PLACED_FEATURE).xmap(HolderSet::contents, HolderSet::direct))
					.optionalFieldOf("features", Map.of()).forGetter(BiomeGenerationSettings::features),
			RegistryCodecs.holderSet(Registries.CONFIGURED_CARVER).xmap(HolderSet::contents, HolderSet::direct).optionalFieldOf("carvers", List.of()).forGetter(BiomeGenerationSettings::carvers)
	).apply(instance, BiomeGenerationSettings::new));
}
