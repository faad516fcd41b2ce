package calnolor.mobends.core.client;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

/**
 * Whether a resource file is the mod's own, shipped with it, rather than one
 * a resource pack brings; remembered until the resources reload.
 */
public final class PackTrust
{
    private static final Map<Identifier, Boolean> TRUSTED = new ConcurrentHashMap<>();

    private PackTrust()
    {
    }

    public static boolean isTrusted(Identifier location)
    {
        return TRUSTED.computeIfAbsent(location, PackTrust::shippedWithTheMod);
    }

    public static void clearCache()
    {
        TRUSTED.clear();
    }

    private static boolean shippedWithTheMod(Identifier location)
    {
        URL file = PackTrust.class.getClassLoader().getResource("assets/" + location.getNamespace() + "/" + location.getPath());
        URL mod = PackTrust.class.getProtectionDomain().getCodeSource().getLocation();
        return file != null && file.toString().replace("jar:", "").startsWith(mod.toString());
    }
}
