// Stand-in for Minecraft's WorldCarver: a carver entry of a data pack, plain data.
package net.minecraft.world.level.levelgen.carver;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record WorldCarver<C>(float probability) {
	public static final Codec<WorldCarver<?>> CODEC = RecordCodecBuilder.<WorldCarver<?>>mapCodec(instance -> instance.group(
			Codec.FLOAT.fieldOf("probability").forGetter(WorldCarver::probability)
	).apply(instance, WorldCarver::new)).codec();
}
