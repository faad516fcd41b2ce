// Stand-in for Minecraft's net.minecraft.resources.Identifier: a namespaced id, plain, with the members the parts call.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import org.jspecify.annotations.Nullable;

public final class Identifier implements Comparable<Identifier> {
	public static final String DEFAULT_NAMESPACE = "minecraft";
	public static final Codec<Identifier> CODEC = Codec.STRING.flatXmap(text -> {
		Identifier id = tryParse(text);
		return id != null ? DataResult.success(id) : DataResult.error(() -> "Not a valid identifier: " + text);
	}, id -> DataResult.success(id.toString()));
	private final String namespace;
	private final String path;

	private Identifier(String namespace, String path) {
		this.namespace = namespace;
		this.path = path;
	}

	public static Identifier fromNamespaceAndPath(String namespace, String path) {
		Identifier id = tryBuild(namespace, path);
		if (id == null) throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
		return id;
	}

	public static @Nullable Identifier tryBuild(String namespace, String path) {
		return isValid(namespace, "_-.") && isValid(path, "_-./") ? new Identifier(namespace, path) : null;
	}

	/** Reads "namespace:path", or "path" in the default namespace; null when it is not a valid id. */
	public static @Nullable Identifier tryParse(String text) {
		int colon = text.indexOf(':');
		return colon < 0 ? tryBuild(DEFAULT_NAMESPACE, text) : tryBuild(text.substring(0, colon), text.substring(colon + 1));
	}

	private static boolean isValid(String part, String extra) {
		// An empty part is refused here, whereas Minecraft accepts an empty path and reads an
		// empty namespace before the colon as the default one.
		if (part.isEmpty()) return false;
		for (int i = 0; i < part.length(); i++) {
			char c = part.charAt(i);
			if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || extra.indexOf(c) >= 0)) return false;
		}
		return true;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getPath() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Identifier id && namespace.equals(id.namespace) && path.equals(id.path);
	}

	@Override
	public int hashCode() {
		return 31 * namespace.hashCode() + path.hashCode();
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}

	@Override
	public int compareTo(Identifier o) {
		int c = path.compareTo(o.path);
		return c != 0 ? c : namespace.compareTo(o.namespace);
	}
}
