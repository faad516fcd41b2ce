/*
 * Launches the mod as a dedicated server on an empty temporary config folder and checks what that
 * side sets up. The rules file is written and the rules payload type is registered. No client
 * receiver, client config file or addon hook appears.
 */
package calnolor.mobends;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calnolor.mobends.core.network.ServerRulesPayload;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

class ServerStartTest
{
    @Test
    void startsWithTheRulesFileAndOnlyThePayloadType(@TempDir Path config)
    {
        ClientStartTest.launch(config, "server");
        assertTrue(Files.isRegularFile(config.resolve("mobends/server_rules.json")));
        // The clientbound codec must exist on the server too, because the server encodes the
        // payload it sends.
        assertNotNull(PayloadTypeRegistry.clientboundPlay().codec(ServerRulesPayload.TYPE));
        assertFalse(ClientPlayNetworking.hasReceiver(ServerRulesPayload.TYPE));
        // No client core: no client config, no addons.
        assertFalse(Files.exists(config.resolve("mobends.json")));
        assertTrue(TestAddon.CALLS.isEmpty());
    }
}
