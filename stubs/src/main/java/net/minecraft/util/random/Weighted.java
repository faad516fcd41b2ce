// Stand-in for Minecraft's Weighted: a value with its weight, read from {"data": ..., "weight": n}.
package net.minecraft.util.random;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record Weighted<T>(T value, int weight) {
	public static <E> Codec<Weighted<E>> codec(Codec<E> elementCodec) {
		return RecordCodecBuilder.<Weighted<E>>mapCodec(instance -> instance.group(
				elementCodec.fieldOf("data").forGetter(Weighted::value),
				Codec.INT.fieldOf("weight").forGetter(Weighted::weight)
		).apply(instance, Weighted::new)).codec();
	}
}
