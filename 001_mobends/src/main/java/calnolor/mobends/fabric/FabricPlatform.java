/*
 * Fabric side of the platform abstraction. Every query is answered from the Fabric loader
 * singleton, and networking goes through Fabric's payload registry and play networking.
 * registerServerRules registers the payload type, so it has to run before sendToPlayer can deliver
 * anything. The client receiver is attached only when a handler is passed. Addons come from loader
 * entrypoint containers and are handed to a callback one at a time, with failures logged instead
 * of thrown.
 */
package calnolor.mobends.fabric;

import calnolor.mobends.MoBends;
import calnolor.mobends.core.addon.IAddon;
import calnolor.mobends.core.network.ServerRulesPayload;
import calnolor.mobends.platform.Platform;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.api.metadata.ModOrigin;
import net.minecraft.server.level.ServerPlayer;

public final class FabricPlatform implements Platform
{
    @Override
    public String loaderName()
    {
        return "fabric";
    }

    @Override
    public boolean isModLoaded(String modId)
    {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    @Nullable
    public String modName(String modId)
    {
        // Reads the display name from the mod's metadata, or gives null when no mod with that id
        // is loaded.
        return FabricLoader.getInstance().getModContainer(modId)
                .map(mod -> mod.getMetadata().getName())
                .orElse(null);
    }

    @Override
    public boolean isClient()
    {
        return FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT;
    }

    @Override
    public Path configDir()
    {
        return FabricLoader.getInstance().getConfigDir();
    }

    @Override
    @Nullable
    public Path modFile()
    {
        // Only a PATH origin with a non-empty path list yields a file, and then only its first
        // path. Any other origin kind, or an empty list, gives null.
        return FabricLoader.getInstance().getModContainer("mobends")
                .map(container -> container.getOrigin())
                .filter(origin -> origin.getKind() == ModOrigin.Kind.PATH && !origin.getPaths().isEmpty())
                .map(origin -> origin.getPaths().get(0))
                .orElse(null);
    }

    @Override
    public void registerServerRules(@Nullable Consumer<ServerRulesPayload> onClientReceived)
    {
        // The codec is always registered; a null handler means only the codec is registered and no
        // receiver is attached.
        PayloadTypeRegistry.clientboundPlay().register(
                ServerRulesPayload.TYPE, ServerRulesPayload.CODEC);
        if (onClientReceived != null)
            FabricClientNetworking.receiveServerRules(onClientReceived);
    }

    @Override
    public void sendToPlayer(ServerPlayer player, ServerRulesPayload payload)
    {
        // A player whose connection can't receive this payload type is skipped silently instead of
        // being sent a packet.
        if (ServerPlayNetworking.canSend(player, ServerRulesPayload.TYPE))
            ServerPlayNetworking.send(player, payload);
    }

    @Override
    public void findAddons(BiConsumer<String, IAddon> found)
    {
        // Addons are declared as "mobends" entrypoints; each is keyed by the declaring mod's id.
        List<EntrypointContainer<IAddon>> containers;

        try
        {
            // If the lookup itself throws, the error is logged and no addon at all is delivered.
            containers = FabricLoader.getInstance().getEntrypointContainers("mobends", IAddon.class);
        }
        catch (RuntimeException e)
        {
            MoBends.LOGGER.error("Couldn't load the Mo' Bends addons", e);

            return;
        }

        for (EntrypointContainer<IAddon> container : containers)
        {
            String modId = container.getProvider().getMetadata().getId();

            try
            {
                // Either getEntrypoint or the callback may throw. Catching per container keeps one
                // broken addon from stopping the rest.
                found.accept(modId, container.getEntrypoint());
            }
            catch (RuntimeException e)
            {
                MoBends.LOGGER.error("Couldn't load the Mo' Bends addon of {}", modId, e);
            }
        }
    }
}
