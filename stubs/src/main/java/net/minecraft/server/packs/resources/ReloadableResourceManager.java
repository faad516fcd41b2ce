// Stand-in for Minecraft's client resource manager: the resources are the class path's assets/ folder.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public class ReloadableResourceManager implements ResourceManager {
	@Override
	public Optional<Resource> getResource(Identifier id) {
		URL url = ReloadableResourceManager.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/" + id.getPath());
		return url == null ? Optional.empty() : Optional.of(new Resource(url));
	}
}
