/*
 * Data-driven modifier that adds mob spawn entries to selected biomes during the additions phase.
 * The codec reads "biomes" and a list of weighted spawner entries under "spawners". modify unpacks
 * each entry into entity type, weight and group count and passes them to the biome's spawn
 * settings.
 */
package net.fabricmc.fabric.impl.biome.modification.data;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.fabricmc.fabric.api.biome.v1.BiomeModificationContext;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.ModificationPhase;
import net.fabricmc.fabric.api.biome.v1.data.BiomeModifier;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryCodecs;
import net.minecraft.util.random.Weighted;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

public record AddSpawnsBiomeModifier(HolderSet<Biome> biomes, List<Weighted<MobSpawnSettings.SpawnerData>> spawners) implements BiomeModifier {
	static final MapCodec<AddSpawnsBiomeModifier> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			RegistryCodecs.holderSet(Registries.BIOME).fieldOf("biomes").forGetter(AddSpawnsBiomeModifier::biomes),
			Weighted.codec(MobSpawnSettings.SpawnerData.CODEC).listOf().fieldOf("spawners").forGetter(AddSpawnsBiomeModifier::spawners)
	).apply(instance, AddSpawnsBiomeModifier::new));

	/**
	 * Copies the list so that later changes to the caller's list cannot alter this record;
	 * List.copyOf also rejects a null list or null elements with an exception.
	 */
	public AddSpawnsBiomeModifier {
		spawners = List.copyOf(spawners);
	}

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
		for (Weighted<MobSpawnSettings.SpawnerData> spawner : spawners) {
			MobSpawnSettings.SpawnerData data = spawner.value();
			// The weight comes from the Weighted wrapper and the count from the spawner data
			// itself, so an entry with weight 5 and count 4 is added with weight 5 and count 4.
			context.getMobSpawnSettings().addSpawn(data.type(), spawner.weight(), data.count());
		}
	}
}
