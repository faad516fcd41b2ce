// Stand-in for the Fabric loader's EntrypointContainer: one entrypoint of a mod, created on first use.
package net.fabricmc.loader.api.entrypoint;

import net.fabricmc.loader.api.ModContainer;

public interface EntrypointContainer<T> {
	T getEntrypoint();

	ModContainer getProvider();
}
