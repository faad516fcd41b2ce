// Stand-in for the Fabric loader's launch: calls every mod's "main" entrypoints, then the "client" ones on the
// client side, with the mixins applied by MixinClassLoader (the JVM's system class loader).
package net.fabricmc.loader.launch;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;

public final class FabricLauncher {
	private static boolean launched;

	private FabricLauncher() {
	}

	/** Starts the mods once; later calls do nothing. */
	public static synchronized void launch() {
		if (launched) return;
		launched = true;
		ModFiles.gameLoader();
		FabricLoader loader = FabricLoader.getInstance();
		for (EntrypointContainer<ModInitializer> main : loader.getEntrypointContainers("main", ModInitializer.class)) {
			main.getEntrypoint().onInitialize();
		}
		if (loader.getEnvironmentType() != EnvType.CLIENT) return;
		for (EntrypointContainer<ClientModInitializer> client : loader.getEntrypointContainers("client", ClientModInitializer.class)) {
			client.getEntrypoint().onInitializeClient();
		}
	}

	/** Launches, then runs args[0]'s main with the remaining args. */
	public static void main(String[] args) throws Throwable {
		launch();
		ModFiles.runMain(args);
	}
}
