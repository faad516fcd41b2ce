/*
 * Data-driven modifier that removes mob spawn entries for chosen entity types from selected biomes
 * during the removals phase. The codec reads the "biomes" and "entity_types" holder sets. modify
 * drops each spawn entry whose entity type is in that set.
 */
package net.fabricmc.fabric.impl.biome.modification.data;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.fabricmc.fabric.api.biome.v1.BiomeModificationContext;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.ModificationPhase;
import net.fabricmc.fabric.api.biome.v1.data.BiomeModifier;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryCodecs;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;

public record RemoveSpawnsBiomeModifier(HolderSet<Biome> biomes, HolderSet<EntityType<?>> entityTypes) implements BiomeModifier {
	static final MapCodec<RemoveSpawnsBiomeModifier> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			RegistryCodecs.holderSet(Registries.BIOME).fieldOf("biomes").forGetter(RemoveSpawnsBiomeModifier::biomes),
			RegistryCodecs.holderSet(Registries.ENTITY_TYPE).fieldOf("entity_types").forGetter(RemoveSpawnsBiomeModifier::entityTypes)
	).apply(instance, RemoveSpawnsBiomeModifier::new));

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
		// Each entry's entity type is wrapped as a holder from the built-in entity registry so it
		// can be compared with the decoded holder set. The predicate ignores the category
		// argument, so an entry matches whatever its category.
		context.getMobSpawnSettings().removeSpawns((category, spawn) -> entityTypes.contains(BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(spawn.type())));
	}
}
