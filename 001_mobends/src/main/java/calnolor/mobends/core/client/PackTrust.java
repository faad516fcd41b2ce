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
        // The mod's own files lie in the same class path entry as its classes.
        String self = PackTrust.class.getName().replace('.', '/') + ".class";
        String classes = PackTrust.class.getClassLoader().getResource(self).toString();
        URL file = PackTrust.class.getClassLoader().getResource("assets/" + location.getNamespace() + "/" + location.getPath());
        return file != null && file.toString().startsWith(classes.substring(0, classes.length() - self.length()));
    }
}
