/*
 * Getter and setter contract that lets implementers expose and replace a Biome.ClimateSettings
 * value.
 */
package net.dorrotix.kriforfab.more;

import net.minecraft.world.level.biome.Biome;

public interface BiomeMore {
    Biome.ClimateSettings getClimateSettings();
    void setClimateSettings(Biome.ClimateSettings climateSettings);
}
