package calnolor.mobends.core.util;

import net.minecraft.resources.Identifier;

/**
 * Shorthands for identifiers.
 */
public final class Ids
{
    private Ids()
    {
    }

    /** Reads "namespace:path", or a path in the minecraft namespace; throws on an invalid id. */
    public static Identifier parse(String id)
    {
        Identifier parsed = Identifier.tryParse(id);
        if (parsed == null)
            throw new IllegalArgumentException("Not an id: '" + id + "'");
        return parsed;
    }

    public static Identifier minecraft(String path)
    {
        return Identifier.fromNamespaceAndPath(Identifier.DEFAULT_NAMESPACE, path);
    }
}
