// Stand-in for Minecraft's server: starting it loads the registries from a data-pack folder; players join through placeNewPlayer.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.server.level.ServerPlayer;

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

	/** A player joins (its client is the one in this process): mods greet the player at its tail. */
	public void placeNewPlayer(ServerPlayer player) {
	}

	public RegistryAccess registryAccess() {
		return registries;
	}
}
