package net.fabricmc.fabric.api.biome.v1;

/**
 * The phases biome modifications are applied in, in declaration order: every biome first goes
 * through all modifiers of the first phase, then through those of the next.
 */
public enum ModificationPhase {
	/**
	 * Adds features, carvers, spawns and attributes.
	 */
	ADDITIONS,
	/**
	 * Removes features, carvers and spawns, including those added in the phase before.
	 */
	REMOVALS
}
