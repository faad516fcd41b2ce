// Stand-in for Minecraft's client resource manager: the resources are the class path's assets/ folder, a file of an
// added resource-pack folder winning; a reload calls the listeners in registration order.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public class ReloadableResourceManager implements ResourceManager {
	private final List<PreparableReloadListener> listeners = new ArrayList<>();
	private final List<Path> packs = new ArrayList<>();

	public void registerReloadListener(PreparableReloadListener listener) {
		listeners.add(listener);
	}

	/** A folder holding an assets/ folder; its files win over earlier packs and the class path. */
	public void addPack(Path folder) {
		packs.add(0, folder);
	}

	public void reload() {
		// Listeners run one after another on the calling thread, unlike Minecraft, where a reload
		// runs each listener's preparation and application as asynchronous stages.
		for (PreparableReloadListener listener : List.copyOf(listeners)) listener.reload(this);
	}

	@Override
	public Optional<Resource> getResource(Identifier id) {
		for (Path pack : packs) {
			Path file = pack.resolve("assets").resolve(id.getNamespace()).resolve(id.getPath());
			try {
				if (Files.isRegularFile(file)) return Optional.of(new Resource(file.toUri().toURL()));
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException(e);
			}
		}
		URL url = ReloadableResourceManager.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/" + id.getPath());
		return url == null ? Optional.empty() : Optional.of(new Resource(url));
	}

	/** Lists the assets of the class path's folders and jars. */
	@Override
	public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
		Map<Identifier, Resource> found = new LinkedHashMap<>();
		try {
			// Only the class path is walked, so files in folders given to addPack are never
			// listed, unlike Minecraft, where every pack's resources are listed and the top pack
			// wins.
			for (URL root : Collections.list(ReloadableResourceManager.class.getClassLoader().getResources("assets"))) {
				URI uri = root.toURI();
				try (FileSystem jar = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()) : null;
						Stream<Path> files = Files.walk(Path.of(uri))) {
					Path assets = Path.of(uri);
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
