// Stand-in for Minecraft's client resource manager: the resources are the assets/ folders of the resource-pack
// folders added (the last added first), then of the class path; a reload calls the listeners in registration order.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public class ReloadableResourceManager implements ResourceManager {
	private final List<PreparableReloadListener> listeners = new ArrayList<>();
	private final List<Path> packs = new ArrayList<>();

	public void registerReloadListener(PreparableReloadListener listener) {
		listeners.add(listener);
	}

	/** A folder holding an assets/ folder; its files win over earlier packs and the class path from the next reload on. */
	public void addPack(Path folder) {
		packs.add(0, folder);
	}

	public void reload() {
		for (PreparableReloadListener listener : List.copyOf(listeners)) listener.reload(this);
	}

	@Override
	public Optional<Resource> getResource(Identifier id) {
		String path = "assets/" + id.getNamespace() + "/" + id.getPath();
		try {
			for (Path pack : packs) {
				if (Files.isRegularFile(pack.resolve(path))) return Optional.of(new Resource(pack.resolve(path).toUri().toURL()));
			}
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
		URL url = ReloadableResourceManager.class.getClassLoader().getResource(path);
		return url == null ? Optional.empty() : Optional.of(new Resource(url));
	}

	/** The namespaces (folders under assets/) of the packs and of the class path's folders. */
	public Set<String> getNamespaces() {
		Set<String> namespaces = new TreeSet<>();
		try {
			List<Path> roots = new ArrayList<>();
			for (Path pack : packs) roots.add(pack.resolve("assets"));
			for (URL url : Collections.list(ReloadableResourceManager.class.getClassLoader().getResources("assets"))) {
				if (url.getProtocol().equals("file")) roots.add(Path.of(url.toURI()));
			}
			for (Path root : roots) {
				if (!Files.isDirectory(root)) continue;
				try (Stream<Path> children = Files.list(root)) {
					children.filter(Files::isDirectory).forEach(child -> namespaces.add(child.getFileName().toString()));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
		return namespaces;
	}
}
