// Stand-in for Minecraft's resource manager: the game's resources by id.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
	/** id "ns:path" is the file path under the assets of namespace ns. */
	Optional<Resource> getResource(Identifier id);

	/** The files under folder {@code path} of every namespace whose id passes the filter. */
	Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter);
}
