// Stand-in for Minecraft's client resource manager: the resources are the class path's assets/ folder.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public class ReloadableResourceManager implements ResourceManager {
	@Override
	public Optional<Resource> getResource(Identifier id) {
		URL url = ReloadableResourceManager.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/" + id.getPath());
		return url == null ? Optional.empty() : Optional.of(new Resource(url));
	}

	/** Lists the class path folders' assets (jars are not listed). */
	@Override
	public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
		Map<Identifier, Resource> found = new LinkedHashMap<>();
		try {
			for (URL root : Collections.list(ReloadableResourceManager.class.getClassLoader().getResources("assets"))) {
				if (!root.getProtocol().equals("file")) {
					continue;
				}
				Path assets = Path.of(root.toURI());
				try (Stream<Path> files = Files.walk(assets)) {
					for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
						String relative = assets.relativize(file).toString().replace('\\', '/');
						int slash = relative.indexOf('/');
						Identifier id = Identifier.tryBuild(relative.substring(0, Math.max(slash, 0)), relative.substring(slash + 1));
						if (id != null && id.getPath().startsWith(path + "/") && filter.test(id)) {
							found.putIfAbsent(id, new Resource(file.toUri().toURL()));
						}
					}
				}
			}
		} catch (IOException | URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		return found;
	}
}
