// Stand-in for Minecraft's server: starting it loads the registries from a data-pack folder.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.RegistryDataLoader;

public class MinecraftServer {
	private final Path dataPack;
	private RegistryAccess registries;

	/** dataPack holds a data/ folder. */
	public MinecraftServer(Path dataPack) {
		this.dataPack = dataPack;
	}

	public void start() {
		loadRegistries();
	}

	/** When this returns, the registries are ready: mixins that finish world generation data inject at its tail. */
	private void loadRegistries() {
		this.registries = RegistryDataLoader.load(dataPack);
	}

	public RegistryAccess registryAccess() {
		return registries;
	}
}
