// Stand-in for Minecraft's MobSpawnSettings: a biome's weighted spawn entries per mob category.
package net.minecraft.world.level.biome;

import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.random.Weighted;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * Reads one count per entry and no spawn costs or creature spawn probability, unlike Minecraft's
 * spawn settings.
 */
public record MobSpawnSettings(Map<MobCategory, List<Weighted<SpawnerData>>> spawners) {
	public static final MobSpawnSettings EMPTY = new MobSpawnSettings(Map.of());
	public static final MapCodec<MobSpawnSettings> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			Codec.unboundedMap(MobCategory.CODEC, Weighted.codec(SpawnerData.CODEC).listOf()).optionalFieldOf("spawners", Map.of()).forGetter(MobSpawnSettings::spawners)
	).apply(instance, MobSpawnSettings::new));

	public record SpawnerData(EntityType<?> type, int count) {
		public static final Codec<SpawnerData> CODEC = RecordCodecBuilder.<SpawnerData>mapCodec(instance -> instance.group(
				BuiltInRegistries.ENTITY_TYPE.byNameCodec().fieldOf("type").forGetter(SpawnerData::type),
				Codec.INT.fieldOf("count").forGetter(SpawnerData::count)
		).apply(instance, SpawnerData::new)).codec();
	}
}
