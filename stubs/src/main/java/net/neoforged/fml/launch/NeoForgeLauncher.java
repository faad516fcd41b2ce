// Stand-in for NeoForge's mod loading: for each [[mods]] of every META-INF/neoforge.mods.toml on the class path,
// builds the @Mod class of that id found beside it, giving it its own IEventBus; the mixins of the [[mixins]]
// configs are applied by MixinClassLoader (the JVM's system class loader).
package net.neoforged.fml.launch;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.loader.launch.ModFiles;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class NeoForgeLauncher {
	private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
	private static boolean launched;

	private NeoForgeLauncher() {
	}

	/** Builds the mods once; later calls do nothing. */
	public static synchronized void launch() {
		if (launched) return;
		launched = true;
		ClassLoader loader = ModFiles.gameLoader();
		for (ModFiles.Found file : ModFiles.find("META-INF/neoforge.mods.toml")) {
			for (Map<String, String> mod : ModFiles.toml(file.text(), "mods")) {
				for (String name : modClasses(file.root(), mod.get("modId"))) build(loader, name);
			}
		}
	}

	/** Launches, then runs args[0]'s main with the remaining args. */
	public static void main(String[] args) throws Throwable {
		launch();
		ModFiles.runMain(args);
	}

	private static void build(ClassLoader loader, String name) {
		IEventBus bus = BusBuilder.builder().build();
		try {
			Class<?> type = Class.forName(name, true, loader);
			try {
				type.getConstructor(IEventBus.class).newInstance(bus);
			} catch (NoSuchMethodException e) {
				type.getConstructor().newInstance();
			}
		} catch (InvocationTargetException e) {
			throw new RuntimeException("Couldn't build mod class " + name, e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Couldn't build mod class " + name, e);
		}
	}

	/** The classes under a class path root (folder or jar) annotated @Mod(modId), read without loading them. */
	private static List<String> modClasses(Path root, String modId) {
		List<String> found = new ArrayList<>();
		try (FileSystem jar = Files.isDirectory(root) ? null : FileSystems.newFileSystem(root);
				Stream<Path> files = Files.walk(jar == null ? root : jar.getPath("/"))) {
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
				new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
					private String name;

					@Override
					public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
						this.name = name.replace('/', '.');
					}

					@Override
					public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
						return !descriptor.equals(MOD) ? null : new AnnotationVisitor(Opcodes.ASM9) {
							@Override
							public void visit(String key, Object value) {
								if (key.equals("value") && value.equals(modId)) found.add(name);
							}
						};
					}
				}, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return found;
	}
}
