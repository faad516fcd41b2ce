// Stand-in for Minecraft's StringRepresentable: enums read and written by a serialized name.
package net.minecraft.util;

import java.util.Arrays;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public interface StringRepresentable {
	String getSerializedName();

	static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
		// Names even in compressed formats, where Minecraft writes enum ordinals.
		return Codec.STRING.flatXmap(name -> Arrays.stream(values.get()).filter(e -> e.getSerializedName().equals(name)).findFirst()
				.map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown name: " + name)), e -> DataResult.success(e.getSerializedName()));
	}
}
