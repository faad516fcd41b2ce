// Stand-in for the Fabric loader's ModContainer: a mod found on the class path.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

public interface ModContainer {
	ModMetadata getMetadata();

	ModOrigin getOrigin();
}
