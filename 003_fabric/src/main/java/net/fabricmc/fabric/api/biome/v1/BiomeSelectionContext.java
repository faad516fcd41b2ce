package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

/**
 * A read-only view of the biome being modified: changes made through a {@link BiomeModificationContext}
 * are not visible through it until the biome's modification is done.
 */
public interface BiomeSelectionContext {
	/**
	 * @return the biome registry's own holder of this biome, so holder sets built from ids or tags contain it
	 */
	Holder<Biome> getBiomeHolder();
}
