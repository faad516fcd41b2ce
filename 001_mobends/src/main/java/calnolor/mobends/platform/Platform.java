package calnolor.mobends.platform;

import calnolor.mobends.core.addon.IAddon;
import calnolor.mobends.core.network.ServerRulesPayload;

import java.nio.file.Path;
import java.util.ServiceLoader;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/**
 * What the mod needs from the mod loader. The one implementation is found through
 * {@link ServiceLoader} (META-INF/services).
 */
public interface Platform
{
    Platform INSTANCE = ServiceLoader.load(Platform.class, Platform.class.getClassLoader()).findFirst()
            .orElseThrow(() -> new IllegalStateException("No Mo' Bends platform is installed"));

    String loaderName();

    boolean isModLoaded(String modId);

    @Nullable
    String modName(String modId);

    boolean isClient();

    Path configDir();

    /** The mod's own file or folder, or null when the loader can't tell. */
    @Nullable
    Path modFile();

    /** Registers the rules payload; a non-null callback receives it on the client. */
    void registerServerRules(@Nullable Consumer<ServerRulesPayload> onClientReceived);

    void sendToPlayer(ServerPlayer player, ServerRulesPayload payload);

    /** Reports each addon another mod declares, with that mod's id. */
    void findAddons(BiConsumer<String, IAddon> found);

    /** Whether the loader registers the animation reload listener itself; otherwise a mixin does. */
    default boolean registersReloadListener()
    {
        return false;
    }
}
