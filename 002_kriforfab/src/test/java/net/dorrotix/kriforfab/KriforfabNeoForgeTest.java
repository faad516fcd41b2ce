/*
 * Tests the mod under NeoForge. One launch before all tests captures everything written to
 * standard error as the start log. The tests then check that log for the shared setup message and
 * check the BiomeMore accessors on biomes built directly.
 */
package net.dorrotix.kriforfab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.dorrotix.kriforfab.more.BiomeMore;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.fml.launch.NeoForgeLauncher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KriforfabNeoForgeTest {
    private static String startLog;

    @BeforeAll
    static void start() {
        // NeoForge builds the mod as it starts; the simple logger writes to System.err.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the buffer before the buffer is read once
        // launch returns.
        System.setErr(new PrintStream(log, true));
        try {
            NeoForgeLauncher.launch();
        } finally {
            // Restores the real standard error even when the launch throws, so later output is not
            // swallowed into the buffer.
            System.setErr(err);
        }
        startLog = log.toString();
    }

    @Test
    void startLogsTheSharedSetupOnNeoForge() {
        assertTrue(startLog.contains("Kriforfab set up on NeoForge"), startLog);
    }

    @Test
    void climateSettingsAreReadAndReplacedPerBiome() {
        Biome.ClimateSettings temperate = new Biome.ClimateSettings(true, 0.8f, 0.4f);
        Biome.ClimateSettings snowy = new Biome.ClimateSettings(true, -0.5f, 0.9f);
        Biome.ClimateSettings dry = new Biome.ClimateSettings(false, 2.0f, 0.0f);
        Biome plains = new Biome(temperate);
        Biome taiga = new Biome(snowy);
        BiomeMore plainsMore = (BiomeMore) (Object) plains;

        assertEquals(temperate, plainsMore.getClimateSettings());
        // Replacing plains' settings must leave taiga's untouched and must also feed Biome's own
        // temperature getter, as the next lines check.
        plainsMore.setClimateSettings(dry);
        assertEquals(dry, plainsMore.getClimateSettings());
        assertEquals(2.0f, plains.getBaseTemperature());
        assertEquals(snowy, ((BiomeMore) (Object) taiga).getClimateSettings());
    }
}
