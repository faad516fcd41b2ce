// Stand-in for the mod-loader API's client networking (networking v1): the global receivers of play payloads of
// the client of this process, which decodes what the server sends with the type's registered codec.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
	private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();
	private static final Context CONTEXT = new Context() {
	};

	private ClientPlayNetworking() {
	}

	/** A receiver can be added only for a type registered with PayloadTypeRegistry.clientboundPlay(). */
	public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		if (PayloadTypeRegistry.clientboundPlay().codec(type) == null) {
			throw new IllegalArgumentException("Payload type " + type.id() + " is not registered");
		}
		RECEIVERS.put(type, handler);
	}

	public static boolean hasReceiver(CustomPacketPayload.Type<?> type) {
		return RECEIVERS.containsKey(type);
	}

	/** What the server sent: decoded with the type's codec and handed to its receiver; dropped without one. */
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void receive(CustomPacketPayload.Type<T> type, RegistryFriendlyByteBuf buf) {
		PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(type);
		StreamCodec<? super RegistryFriendlyByteBuf, T> codec = PayloadTypeRegistry.clientboundPlay().codec(type);
		if (handler != null && codec != null) handler.receive(codec.decode(buf), CONTEXT);
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	/** What a receiver is given beside the payload; the parts read nothing of it. */
	public interface Context {
	}
}
