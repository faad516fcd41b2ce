// Stand-in for the mod-loader API's server networking (networking v1): sends play payloads to the player's client,
// which is the client of this process, encoded with the type's registered codec.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	private ServerPlayNetworking() {
	}

	/** True when the player's client has a receiver for the type. */
	public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
		return ClientPlayNetworking.hasReceiver(type);
	}

	@SuppressWarnings("unchecked")
	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec =
				(StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) PayloadTypeRegistry.clientboundPlay().codec(payload.type());
		if (codec == null) throw new IllegalArgumentException("Payload type " + payload.type().id() + " is not registered");
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
		codec.encode(buf, payload);
		ClientPlayNetworking.receive(payload.type(), buf);
	}
}
