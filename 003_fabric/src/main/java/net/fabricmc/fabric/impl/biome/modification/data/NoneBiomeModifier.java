/*
 * Modifier singleton that never matches any biome and changes nothing, serialized as a type with
 * no fields.
 */
package net.fabricmc.fabric.impl.biome.modification.data;

import com.mojang.serialization.MapCodec;

import net.fabricmc.fabric.api.biome.v1.BiomeModificationContext;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.ModificationPhase;
import net.fabricmc.fabric.api.biome.v1.data.BiomeModifier;

public final class NoneBiomeModifier implements BiomeModifier {
	public static final NoneBiomeModifier INSTANCE = new NoneBiomeModifier();
	/**
	 * A unit codec writes no fields and always decodes to the shared instance, so a file holding
	 * only the type id is valid.
	 */
	static final MapCodec<NoneBiomeModifier> CODEC = MapCodec.unit(INSTANCE);

	private NoneBiomeModifier() {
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
		return false;
	}

	@Override
	public void modify(BiomeSelectionContext selection, BiomeModificationContext context) {
	}
}
