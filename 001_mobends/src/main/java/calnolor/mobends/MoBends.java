package calnolor.mobends;

import calnolor.mobends.core.CoreClient;
import calnolor.mobends.core.kumo.MinecraftVersion;
import calnolor.mobends.core.network.ServerRules;
import calnolor.mobends.platform.Platform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared entry point. Loader-specific work (networking, events, config directory) goes
 * through the {@link Platform} service interface.
 */
public final class MoBends
{
    /**
     * Also the logger name and, in AssetTextures, the namespace of registered texture ids.
     */
    public static final String MOD_ID = "mobends";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static final String VERSION = "2.0.0-alpha.4";
    public static final String MINECRAFT = "26.3";

    /**
     * Sets the Minecraft version and loads the server rules, then starts the client core
     * on the client, or registers the server rules handler otherwise.
     */
    public static void init()
    {
        LOGGER.info("Mo' Bends {} for Minecraft {} on {}",
            VERSION, MINECRAFT, platform().loaderName());
        // Runs on both sides before the side branch, so the client core starts with the version
        // set and the server rules file loaded.
        MinecraftVersion.set(MINECRAFT);
        ServerRules.loadServerFile(platform().configDir());

        if (platform().isClient())
        {
            CoreClient.init();
        }
        else
        {
            // No client-side rules handler on the server
            platform().registerServerRules(null);
        }
    }

    /**
     * Every loader-specific call goes through this accessor.
     */
    public static Platform platform()
    {
        return Platform.INSTANCE;
    }

    private MoBends() {}
}
