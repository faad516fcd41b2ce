// Stand-in for the Fabric loader's launch: calls every mod's "main" entrypoints, with the mixins applied by
// MixinClassLoader (the JVM's system class loader).
package net.fabricmc.loader.launch;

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
		for (EntrypointContainer<ModInitializer> main : FabricLoader.getInstance().getEntrypointContainers("main", ModInitializer.class)) {
			main.getEntrypoint().onInitialize();
		}
	}

	/** Launches, then runs args[0]'s main with the remaining args. */
	public static void main(String[] args) throws Throwable {
		launch();
		ModFiles.runMain(args);
	}
}
