package calnolor.mobends.core.network;

import calnolor.mobends.MoBends;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * The server's rules, as sent to each player who joins: {@code worldDrivers} lets the player's animators run the
 * drivers that query the level.
 */
public record ServerRulesPayload(boolean worldDrivers) implements CustomPacketPayload
{
    /** Limits nothing. */
    public static final ServerRulesPayload DEFAULTS = new ServerRulesPayload(true);

    public static final CustomPacketPayload.Type<ServerRulesPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath(MoBends.MOD_ID, "server_rules"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ServerRulesPayload> CODEC = StreamCodec.of(
            (buf, rules) -> buf.writeBoolean(rules.worldDrivers()),
            buf -> new ServerRulesPayload(buf.readBoolean()));

    @Override
    public CustomPacketPayload.Type<ServerRulesPayload> type()
    {
        return TYPE;
    }
}
