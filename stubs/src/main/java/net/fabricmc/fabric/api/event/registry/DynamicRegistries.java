// Replacement for the mod-loader API's DynamicRegistries (a module absent from this repository): data-pack registries added by mods.
package net.fabricmc.fabric.api.event.registry;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;

public final class DynamicRegistries {
	private DynamicRegistries() {
	}

	/** The server then loads the registry's entries from data/<namespace>/<registry namespace>/<registry path>/ with codec. */
	public static <T> void register(ResourceKey<? extends Registry<T>> key, Codec<T> codec) {
		RegistryDataLoader.WORLDGEN_REGISTRIES.add(new RegistryDataLoader.RegistryData<>(key, codec));
	}
}
