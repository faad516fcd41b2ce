// Stand-in for Minecraft's biome: plain data, the settings the parts read and change.
package net.minecraft.world.level.biome;

public final class Biome {
	private final ClimateSettings climateSettings;

	public Biome(ClimateSettings climateSettings) {
		this.climateSettings = climateSettings;
	}

	public boolean hasPrecipitation() {
		return climateSettings.hasPrecipitation();
	}

	public float getBaseTemperature() {
		return climateSettings.temperature();
	}

	public record ClimateSettings(boolean hasPrecipitation, float temperature, float downfall) {
	}
}
