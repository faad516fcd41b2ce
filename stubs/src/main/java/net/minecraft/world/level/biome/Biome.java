// Stand-in for Minecraft's biome: plain data, the settings the parts read and change.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.attribute.EnvironmentAttributeMap;

/**
 * Its codec reads no effects field, and its climate has no temperature modifier, though
 * Minecraft's biome has both. Minecraft's biome keeps its settings final, while
 * setModifiedSettings here replaces three of them in place.
 */
public final class Biome {
	public static final Codec<Biome> DIRECT_CODEC = RecordCodecBuilder.<Biome>mapCodec(instance -> instance.group(
			ClimateSettings.CODEC.forGetter(biome -> biome.climateSettings),
			BiomeGenerationSettings.CODEC.forGetter(Biome::getGenerationSettings),
			MobSpawnSettings.CODEC.forGetter(Biome::getMobSettings),
			EnvironmentAttributeMap.CODEC.optionalFieldOf("attributes", EnvironmentAttributeMap.EMPTY).forGetter(Biome::getAttributes)
	).apply(instance, Biome::new)).codec();

	private final ClimateSettings climateSettings;
	private BiomeGenerationSettings generationSettings;
	private MobSpawnSettings mobSettings;
	private EnvironmentAttributeMap attributes;

	public Biome(ClimateSettings climateSettings) {
		this(climateSettings, BiomeGenerationSettings.EMPTY, MobSpawnSettings.EMPTY, EnvironmentAttributeMap.EMPTY);
	}

	public Biome(ClimateSettings climateSettings, BiomeGenerationSettings generationSettings, MobSpawnSettings mobSettings, EnvironmentAttributeMap attributes) {
		this.climateSettings = climateSettings;
		this.generationSettings = generationSettings;
		this.mobSettings = mobSettings;
		this.attributes = attributes;
	}

	public boolean hasPrecipitation() {
		return climateSettings.hasPrecipitation();
	}

	public float getBaseTemperature() {
		return climateSettings.temperature();
	}

	public BiomeGenerationSettings getGenerationSettings() {
		return generationSettings;
	}

	public MobSpawnSettings getMobSettings() {
		return mobSettings;
	}

	public EnvironmentAttributeMap getAttributes() {
		return attributes;
	}

	/** Replaces the settings that biome modifications change. */
	public void setModifiedSettings(BiomeGenerationSettings generationSettings, MobSpawnSettings mobSettings, EnvironmentAttributeMap attributes) {
		this.generationSettings = generationSettings;
		this.mobSettings = mobSettings;
		this.attributes = attributes;
	}

	public record ClimateSettings(boolean hasPrecipitation, float temperature, float downfall) {
		public static final MapCodec<ClimateSettings> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
				Codec.BOOL.fieldOf("has_precipitation").forGetter(ClimateSettings::hasPrecipitation),
				Codec.FLOAT.fieldOf("temperature").forGetter(ClimateSettings::temperature),
				Codec.FLOAT.fieldOf("downfall").forGetter(ClimateSettings::downfall)
		).apply(instance, ClimateSettings::new));
	}
}
