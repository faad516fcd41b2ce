// Stand-in for Minecraft's GenerationStep: the decoration steps features are placed in.
package net.minecraft.world.level.levelgen;

import java.util.Locale;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * Has five decoration steps, so their ordinals differ from Minecraft's eleven.
 */
public final class GenerationStep {
	private GenerationStep() {
	}

	public enum Decoration implements StringRepresentable {
		RAW_GENERATION,
		LAKES,
		UNDERGROUND_ORES,
		VEGETAL_DECORATION,
		TOP_LAYER_MODIFICATION;

		public static final Codec<Decoration> CODEC = StringRepresentable.fromEnum(Decoration::values);

		@Override
		public String getSerializedName() {
			return name().toLowerCase(Locale.ROOT);
		}
	}
}
