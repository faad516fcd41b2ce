// Stand-in for Minecraft's resource manager: the game's resources by id.
package net.minecraft.server.packs.resources;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
	/** id "ns:path" is the file path under the assets of namespace ns. */
	Optional<Resource> getResource(Identifier id);

	Set<String> getNamespaces();
}
