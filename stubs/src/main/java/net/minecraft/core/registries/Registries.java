// Stand-in for Minecraft's Registries: the keys of the registries the parts use.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class Registries {
	public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = key("entity_type");
	public static final ResourceKey<Registry<Item>> ITEM = key("item");
	public static final ResourceKey<Registry<Biome>> BIOME = key("worldgen/biome");
	public static final ResourceKey<Registry<PlacedFeature>> PLACED_FEATURE = key("worldgen/placed_feature");
	public static final ResourceKey<Registry<ConfiguredWorldCarver<?>>> CONFIGURED_CARVER = key("worldgen/configured_carver");

	private Registries() {
	}

	private static <T> ResourceKey<Registry<T>> key(String path) {
		return ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath(Identifier.DEFAULT_NAMESPACE, path));
	}

	/** The folder of a registry's entries in a data pack: its path, under its namespace unless that is the default one. */
	public static String elementsDirPath(ResourceKey<? extends Registry<?>> key) {
		Identifier id = key.location();
		return id.getNamespace().equals(Identifier.DEFAULT_NAMESPACE) ? id.getPath() : id.getNamespace() + "/" + id.getPath();
	}
}
