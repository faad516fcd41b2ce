// Stand-in for Minecraft's EnvironmentAttributeMap: a biome's environment attributes by id (here plain numbers).
package net.minecraft.world.attribute;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

public record EnvironmentAttributeMap(Map<Identifier, Float> values) {
	public static final EnvironmentAttributeMap EMPTY = new EnvironmentAttributeMap(Map.of());
	public static final Codec<EnvironmentAttributeMap> CODEC = Codec.unboundedMap(Identifier.CODEC, Codec.FLOAT).xmap(EnvironmentAttributeMap::new, EnvironmentAttributeMap::values);

	public EnvironmentAttributeMap {
		values = Collections.unmodifiableMap(new TreeMap<>(values));
	}
}
