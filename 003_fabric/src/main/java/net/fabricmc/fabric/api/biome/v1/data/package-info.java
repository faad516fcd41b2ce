/**
 * Makes the types in this package non-null by default under JSpecify rules.
 */
@NullMarked
package net.fabricmc.fabric.api.biome.v1.data;

import org.jspecify.annotations.NullMarked;
