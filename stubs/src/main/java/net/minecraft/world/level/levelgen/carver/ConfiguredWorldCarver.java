// Stand-in for Minecraft's ConfiguredWorldCarver: a configured carver entry of a data pack, plain data.
package net.minecraft.world.level.levelgen.carver;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record ConfiguredWorldCarver<WC>(float probability) {
	public static final Codec<ConfiguredWorldCarver<?>> CODEC = RecordCodecBuilder.<ConfiguredWorldCarver<?>>mapCodec(instance -> instance.group(
			Codec.FLOAT.fieldOf("probability").forGetter(ConfiguredWorldCarver::probability)
	).apply(instance, ConfiguredWorldCarver::new)).codec();
}
