// Stand-in for the mod loaders' transforming class loader. Made the JVM's system class loader
// (-Djava.system.class.loader=net.fabricmc.loader.launch.MixinClassLoader), it defines game and mod classes itself,
// child-first over the class path, each passed through the served Mixin transformer; the JDK, the libraries and
// the launchers come from its parent. Mixin is started before the first class is defined here.
package net.fabricmc.loader.launch;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinClassLoader extends ClassLoader {
	private static final String[] PARENT_FIRST = {
			"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.xml.", "org.w3c.",
			"org.spongepowered.", "com.llamalad7.mixinextras.", "org.objectweb.asm.",
			"com.google.common.", "com.google.thirdparty.", "com.google.gson.", "org.slf4j.", "org.apache.logging.",
			"org.junit.", "org.opentest4j.", "org.apiguardian.", "org.apache.maven.surefire.",
			"net.neoforged.bus.", "net.jodah.typetools.",
			"net.fabricmc.api.", "net.fabricmc.loader.", "net.neoforged.fml."
	};
	private IMixinTransformer transformer;
	private boolean starting;

	static {
		registerAsParallelCapable();
	}

	public MixinClassLoader(ClassLoader parent) {
		super("mixin", parent);
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		for (String prefix : PARENT_FIRST) {
			if (name.startsWith(prefix)) return super.loadClass(name, resolve);
		}
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded == null) {
				byte[] bytes;
				try {
					bytes = transformer().transformClassBytes(name, name, bytes(name));
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
				if (bytes == null) throw new ClassNotFoundException(name);
				loaded = defineClass(name, bytes, 0, bytes.length);
			}
			if (resolve) resolveClass(loaded);
			return loaded;
		}
	}

	private synchronized IMixinTransformer transformer() {
		if (transformer == null) {
			if (starting) throw new IllegalStateException("A game class was loaded while Mixin was starting");
			starting = true;
			transformer = StandInMixinService.start();
		}
		return transformer;
	}

	boolean isLoaded(String name) {
		return findLoadedClass(name) != null;
	}

	/** A class file as it is on the class path, or null. */
	static byte[] bytes(String name) throws IOException {
		try (InputStream in = MixinClassLoader.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
			return in == null ? null : in.readAllBytes();
		}
	}
}
