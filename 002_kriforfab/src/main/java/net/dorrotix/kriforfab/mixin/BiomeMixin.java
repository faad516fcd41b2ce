/*
 * Mixes BiomeMore into Biome so callers can read and replace a biome's climate settings in place,
 * reaching them by casting a Biome through Object.
 */
package net.dorrotix.kriforfab.mixin;

import net.dorrotix.kriforfab.more.BiomeMore;
import net.minecraft.world.level.biome.Biome;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Gives every Biome the BiomeMore accessors over its climate settings field.
 */
@Mixin(Biome.class)
public abstract class BiomeMixin implements BiomeMore {
    /**
     * Mutable lifts the final modifier so the setter can reassign the shadowed field.
     */
    @Shadow @Final @Mutable
    private Biome.ClimateSettings climateSettings;

    @Override
    public Biome.ClimateSettings getClimateSettings() {
        return climateSettings;
    }

    @Override
    public void setClimateSettings(Biome.ClimateSettings climateSettings) {
        this.climateSettings = climateSettings;
    }
}
