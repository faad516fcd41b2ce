/*
 * Registers a global Fabric client receiver for the server rules payload type and forwards each
 * received payload to the given handler.
 */
package calnolor.mobends.fabric;

import calnolor.mobends.core.network.ServerRulesPayload;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

final class FabricClientNetworking
{
    private FabricClientNetworking() {}

    static void receiveServerRules(Consumer<ServerRulesPayload> handler)
    {
        ClientPlayNetworking.registerGlobalReceiver(ServerRulesPayload.TYPE,
                (payload, context) -> handler.accept(payload));
    }
}
