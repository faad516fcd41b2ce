// Stand-in for the mod-loader API's payload type registry (networking v1): the codec of each play payload type
// sent to clients, shared by the server and the client of this process.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry {
	private static final PayloadTypeRegistry CLIENTBOUND_PLAY = new PayloadTypeRegistry();
	private final Map<CustomPacketPayload.Type<?>, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs = new ConcurrentHashMap<>();

	private PayloadTypeRegistry() {
	}

	public static PayloadTypeRegistry clientboundPlay() {
		return CLIENTBOUND_PLAY;
	}

	public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
		codecs.put(type, codec);
	}

	/** The codec registered for the type, or null. */
	@SuppressWarnings("unchecked")
	public <T extends CustomPacketPayload> @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> codec(CustomPacketPayload.Type<T> type) {
		return (StreamCodec<? super RegistryFriendlyByteBuf, T>) codecs.get(type);
	}
}
