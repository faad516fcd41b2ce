package examples.kriforfab;

import net.dorrotix.kriforfab.more.BiomeMore;
import net.minecraft.world.level.biome.Biome;

/**
 * The NeoForge mod (002), started by {@code examples/run kriforfab} through NeoForgeLauncher, which builds the mod
 * first: reads a biome's climate settings through BiomeMore, replaces them, and reads them back.
 */
public final class KriforfabExample {
	public static void main(String[] args) {
		Biome plains = new Biome(new Biome.ClimateSettings(true, 0.8f, 0.4f));
		BiomeMore climate = (BiomeMore) (Object) plains;
		System.out.println("read:     " + climate.getClimateSettings());
		climate.setClimateSettings(new Biome.ClimateSettings(false, 2.0f, 0.0f));
		System.out.println("replaced: " + climate.getClimateSettings());
		System.out.println("the biome now has precipitation " + plains.hasPrecipitation() + ", temperature " + plains.getBaseTemperature());
	}
}
