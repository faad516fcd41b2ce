package net.fabricmc.fabric.api.biome.v1.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.fabricmc.fabric.api.biome.v1.BiomeModificationContext;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.ModificationPhase;
import net.fabricmc.fabric.impl.biome.modification.data.BiomeModifiersImpl;

/**
 * <p>Represents a modification which should be applied to existing biomes upon (re)loading, in the order specified by
 * the phase.
 *
 * <p>The order of objects of the same phase <b>within the same biome modifiers</b> is implementation-dependent. If you
 * want to ensure that they are applied in the same order as you specify them, each of those objects should apply to
 * only one biome.
 *
 * <p>Biome modifiers are (de)serialized using a registry, in which types should be defined on mod initialization.
 * @see BiomeModifiers
 */
public interface BiomeModifier {
	/**
	 * Dispatches on the type identifier registered through BiomeModifiers.registerType. An
	 * identifier that was never registered fails to decode.
	 */
	Codec<BiomeModifier> CODEC = BiomeModifiersImpl.CODEC;

	/**
	 * Must return the exact codec instance this type was registered with. Encoding looks up the
	 * type identifier from this instance, so an unregistered codec cannot be written.
	 */
	MapCodec<? extends BiomeModifier> codec();

	/**
	 * @return the <b>application</b> phase this object is registered for
	 */
	ModificationPhase getPhase();

	/**
	 * @return if this modifier should apply to the specific currently checked biome
	 */
	boolean matches(BiomeSelectionContext context);

	/**
	 * Modifies the biome in {@code context} with data within this object.
	 * All modifications made directly on {@code context} are local to the current loading process and cannot be used for {@code matches} in later steps.
	 *
	 * @param selection read-only view of a currently modified biome
	 * @param context the context of current biome modification
	 */
	void modify(BiomeSelectionContext selection, BiomeModificationContext context);
}
