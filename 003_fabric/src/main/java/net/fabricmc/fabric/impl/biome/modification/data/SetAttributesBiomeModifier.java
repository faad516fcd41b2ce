/*
 * Defines a data-driven modifier that decodes a biome set and an attribute map. It matches a biome
 * when the set contains the biome registry's holder for it. It then copies each attribute into the
 * context, overriding values already present.
 */
package net.fabricmc.fabric.impl.biome.modification.data;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.fabricmc.fabric.api.biome.v1.BiomeModificationContext;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.ModificationPhase;
import net.fabricmc.fabric.api.biome.v1.data.BiomeModifier;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryCodecs;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.level.biome.Biome;

/**
 * Adds or overrides environment attributes in the ADDITIONS phase in every biome in the biomes set.
 */
public record SetAttributesBiomeModifier(HolderSet<Biome> biomes, EnvironmentAttributeMap attributes) implements BiomeModifier {
	/**
	 * Both fields are required: biomes as one id, a tag or a list, and attributes as a map of ids
	 * to numbers.
	 */
	static final MapCodec<SetAttributesBiomeModifier> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			RegistryCodecs.holderSet(Registries.BIOME).fieldOf("biomes").forGetter(SetAttributesBiomeModifier::biomes),
			EnvironmentAttributeMap.CODEC.fieldOf("attributes").forGetter(SetAttributesBiomeModifier::attributes)
	).apply(instance, SetAttributesBiomeModifier::new));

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
		return biomes.contains(context.getBiomeHolder());
	}

	@Override
	public void modify(BiomeSelectionContext selection, BiomeModificationContext context) {
		// Each id and value pair of the map goes to set, with the Float unboxed to float.
		attributes.values().forEach(context.getEnvironmentAttributes()::set);
	}
}
