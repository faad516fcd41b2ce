// Stand-in for Minecraft's client resource manager: the resources are the class path's assets/ folder.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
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

	@Override
	public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
		Map<Identifier, Resource> found = new LinkedHashMap<>();
		try {
			for (URL root : Collections.list(ReloadableResourceManager.class.getClassLoader().getResources("assets"))) {
				URI uri = root.toURI();
				FileSystem jar = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()) : null;
				Path assets = Path.of(uri);
				try (Stream<Path> files = Files.walk(assets)) {
					for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
						Path relative = assets.relativize(file);
						String inNamespace = relative.getNameCount() < 2 ? "" : relative.subpath(1, relative.getNameCount()).toString().replace('\\', '/');
						Identifier id = Identifier.tryBuild(relative.getName(0).toString(), inNamespace);
						if (inNamespace.startsWith(path + "/") && id != null && filter.test(id)) {
							found.putIfAbsent(id, new Resource(file.toUri().toURL()));
						}
					}
				} finally {
					if (jar != null) {
						jar.close();
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		return found;
	}
}
