/*
 * Sends a server's rules to a joining client and checks the limits the client then applies. join
 * writes or omits the rules file, loads it as the server does, and places a player. startClient
 * registers a receiver that records each payload before passing it to AnimationPolicy, which
 * AnimationLimits then reads through its provider. The receiver and the provider are set through
 * static entry points, and received collects payloads in join order.
 */
package calnolor.mobends.core.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calnolor.mobends.core.client.AnimationPolicy;
import calnolor.mobends.core.kumo.AnimationLimits;
import calnolor.mobends.platform.Platform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

// By name: the client without the receiver comes first, before any test registers it (one JVM per test class).
@TestMethodOrder(MethodOrderer.MethodName.class)
class ServerRulesTest
{
    /**
     * A fresh directory for each test, used as the server's config root.
     */
    @TempDir
    Path config;

    private final List<ServerRulesPayload> received = new ArrayList<>();

    /** The client side as CoreClient sets it up, with what it receives also kept here. */
    private void startClient()
    {
        Consumer<ServerRulesPayload> keep = received::add;
        // The recorder runs first, so a payload is kept even if the policy's handler throws.
        Platform.INSTANCE.registerServerRules(keep.andThen(AnimationPolicy.INSTANCE::onServerRules));
        // From here on the limits come from the policy, so they follow whatever rules it last
        // received.
        AnimationLimits.setProvider(AnimationPolicy.INSTANCE::limits);
    }

    /** The server loads its rules file, then a player joins. */
    private ServerPlayer join(String rulesFile) throws IOException
    {
        // When the argument is null no file is written, and any existing file is left as it is.
        if (rulesFile != null)
        {
            Files.createDirectories(config.resolve("mobends"));
            Files.writeString(config.resolve("mobends/server_rules.json"), rulesFile);
        }
        // The rules are loaded before the player is placed, so the join sends the file that was
        // just written.
        ServerRules.loadServerFile(config);
        ServerPlayer player = new ServerPlayer("Alex");
        new MinecraftServer(config).placeNewPlayer(player);
        return player;
    }

    @Test
    void theJoiningClientGetsTheServersRulesAndIsLimitedByThem() throws IOException
    {
        startClient();
        join("{\"worldDrivers\": false}");
        // One payload per join so far, carrying the file's worldDrivers false.
        assertEquals(List.of(new ServerRulesPayload(false)), received);
        assertFalse(AnimationLimits.current().worldDrivers());

        Files.delete(config.resolve("mobends/server_rules.json"));
        join(null);
        // With no file, the defaults are sent as the second payload and the limits go back to
        // NONE.
        assertEquals(ServerRulesPayload.DEFAULTS, received.get(1));
        assertEquals(AnimationLimits.NONE, AnimationLimits.current());
        // Loading without a file writes a new one holding the defaults.
        assertTrue(Files.readString(config.resolve("mobends/server_rules.json")).contains("\"worldDrivers\": true"));
    }

    @Test
    void aClientWithoutTheReceiverGetsNothing() throws IOException
    {
        AnimationLimits.setProvider(AnimationPolicy.INSTANCE::limits);
        // With no receiver registered, the server has no channel to send the rules on.
        Platform.INSTANCE.registerServerRules(null);

        ServerPlayer player = join("{\"worldDrivers\": false}");
        // canSend is false, so the join sent nothing and the limits stay at NONE.
        assertFalse(ServerPlayNetworking.canSend(player, ServerRulesPayload.TYPE));
        assertEquals(AnimationLimits.NONE, AnimationLimits.current());
    }

    @Test
    void aMalformedFileIsReportedAndTheDefaultsStand() throws IOException
    {
        startClient();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Error output is captured so the report about the file can be checked; the finally block
        // restores it even if join throws.
        System.setErr(new PrintStream(log, true));
        try
        {
            join("{\"worldDrivers\": \"no\"}");
        }
        finally
        {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("server_rules.json (\"worldDrivers\" must be true or false"), log.toString());
        // The malformed value does not stop the join, and the client still receives the defaults.
        assertEquals(List.of(ServerRulesPayload.DEFAULTS), received);
        assertEquals(AnimationLimits.NONE, AnimationLimits.current());
    }
}
