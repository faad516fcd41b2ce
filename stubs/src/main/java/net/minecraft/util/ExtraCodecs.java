// Stand-in for Minecraft's ExtraCodecs: the codec helpers the parts call.
package net.minecraft.util;

import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class ExtraCodecs {
	private ExtraCodecs() {
	}

	/** Reads an element by its id through fromId and writes its id from toId; a null answer is an error. */
	public static <I, E> Codec<E> idResolverCodec(Codec<I> idCodec, Function<I, E> fromId, Function<E, I> toId) {
		return idCodec.flatXmap(id -> {
			E element = fromId.apply(id);
			return element != null ? DataResult.success(element) : DataResult.error(() -> "Unknown element id: " + id);
		}, element -> {
			I id = toId.apply(element);
			return id != null ? DataResult.success(id) : DataResult.error(() -> "Element with unknown id: " + element);
		});
	}
}
