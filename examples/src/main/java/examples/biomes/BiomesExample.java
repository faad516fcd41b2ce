package examples.biomes;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.biome.Biome;

/**
 * Started by the loader stand-in (examples/run biomes [DATAPACK_DIR]), so the biome API's entrypoint has
 * registered its modifier types and its mixin applies the modifiers when the server loads its registries.
 * Starts the server on a data-pack folder and prints each biome after the modifiers.
 */
public final class BiomesExample {
	public static void main(String[] args) {
		MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "examples/datapack"));
		server.start();

		for (Holder.Reference<Biome> holder : server.registryAccess().lookupOrThrow(Registries.BIOME).listElements()) {
			Biome biome = holder.value();
			System.out.println(holder.key().location() + " (temperature " + biome.getBaseTemperature() + ", precipitation " + biome.hasPrecipitation() + ")");
			biome.getGenerationSettings().features().forEach((step, features) -> System.out.println("  features " + step.getSerializedName() + ": " + ids(features)));
			System.out.println("  carvers: " + ids(biome.getGenerationSettings().carvers()));
			biome.getMobSettings().spawners().forEach((category, spawners) -> System.out.println("  spawns " + category.getSerializedName() + ": " + spawners.stream()
					.map(spawner -> spawner.value().type() + " x" + spawner.value().count() + " (weight " + spawner.weight() + ")").collect(Collectors.joining(", "))));
			System.out.println("  attributes: " + biome.getAttributes().values());
		}
	}

	private static String ids(List<? extends Holder<?>> holders) {
		return holders.stream().map(holder -> holder.unwrapKey().map(key -> key.location().toString()).orElse("?")).collect(Collectors.joining(", "));
	}
}
