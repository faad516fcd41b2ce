package calnolor.mobends.core.kumo;

/**
 * The Minecraft version the mod runs on, set once at start.
 */
public final class MinecraftVersion
{
    private static String version;

    private MinecraftVersion()
    {
    }

    public static void set(String version)
    {
        MinecraftVersion.version = version;
    }
}
