// Stand-in for the Fabric loader's ModInitializer (temporary, until the loader stand-in lands): a "main" entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
	void onInitialize();
}
