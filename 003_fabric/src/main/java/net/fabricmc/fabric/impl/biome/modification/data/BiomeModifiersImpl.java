/*
 * Keeps the table of biome modifier types and builds the dispatch codec that turns data files into
 * BiomeModifier objects. Each type id maps to its MapCodec in a bidirectional map. Decoding looks
 * up the codec by the file's type id, and encoding finds the id from the modifier's own codec().
 * At initialization the built-in types are registered first, then the biome modifier dynamic
 * registry is registered with that dispatch codec.
 */
package net.fabricmc.fabric.impl.biome.modification.data;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.Objects;
import java.util.function.Function;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.biome.v1.data.BiomeModifier;
import net.fabricmc.fabric.api.biome.v1.data.BiomeModifiers;
import net.fabricmc.fabric.api.event.registry.DynamicRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

public final class BiomeModifiersImpl implements ModInitializer {
	/**
	 * The map is bidirectional so that ids resolve to codecs for decoding and codecs resolve back
	 * to ids for encoding; the Guava BiMap throws if the same codec is put under a second id.
	 */
	private static final BiMap<Identifier, MapCodec<? extends BiomeModifier>> TYPES = HashBiMap.create();
	private static final Codec<MapCodec<? extends BiomeModifier>> TYPE_CODEC =
			ExtraCodecs.idResolverCodec(Identifier.CODEC, TYPES::get, TYPES.inverse()::get);
	public static final Codec<BiomeModifier> CODEC = TYPE_CODEC.dispatch(BiomeModifier::codec, Function.identity());

	public static <T extends BiomeModifier> MapCodec<T> registerType(Identifier id, MapCodec<T> codec) {
		Objects.requireNonNull(id, "id");
		Objects.requireNonNull(codec, "codec");

		// putIfAbsent returns the codec already stored when the id is taken, so a duplicate id
		// throws instead of silently replacing the earlier type.
		if (TYPES.putIfAbsent(id, codec) != null) {
			throw new IllegalArgumentException("Biome modifier type already registered: " + id);
		}

		return codec;
	}

	@Override
	public void onInitialize() {
		BiomeModifiers.registerType(Identifier.fromNamespaceAndPath("fabric", "add_features"), AddFeaturesBiomeModifier.CODEC);
		BiomeModifiers.registerType(Identifier.fromNamespaceAndPath("fabric", "remove_features"), RemoveFeaturesBiomeModifier.CODEC);
		BiomeModifiers.registerType(Identifier.fromNamespaceAndPath("fabric", "add_spawns"), AddSpawnsBiomeModifier.CODEC);
		BiomeModifiers.registerType(Identifier.fromNamespaceAndPath("fabric", "remove_spawns"), RemoveSpawnsBiomeModifier.CODEC);
		BiomeModifiers.registerType(Identifier.fromNamespaceAndPath("fabric", "add_carvers"), AddCarversBiomeModifier.CODEC);
		BiomeModifiers.registerType(Identifier.fromNamespaceAndPath("fabric", "remove_carvers"), RemoveCarversBiomeModifier.CODEC);
		BiomeModifiers.registerType(Identifier.fromNamespaceAndPath("fabric", "set_attributes"), SetAttributesBiomeModifier.CODEC);
		BiomeModifiers.registerType(Identifier.fromNamespaceAndPath("fabric", "none"), NoneBiomeModifier.CODEC);

		DynamicRegistries.register(BiomeModifiers.REGISTRY_KEY, BiomeModifier.CODEC);
	}
}
