package calnolor.mobends.core.util;

/**
 * Id patterns where {@code *} stands for any run of characters, for example "minecraft:*_sword".
 */
public final class WildcardPattern
{
    private WildcardPattern()
    {
    }

    /**
     * Whether the id matches the pattern; a pattern with no namespace is in the minecraft one.
     */
    public static boolean matchesLocation(String location, String pattern)
    {
        String full = pattern.indexOf(':') < 0 ? "minecraft:" + pattern : pattern;
        return matches(location, 0, full, 0);
    }

    private static boolean matches(String text, int t, String pattern, int p)
    {
        if (p == pattern.length())
            return t == text.length();
        if (pattern.charAt(p) == '*')
        {
            for (int i = t; i <= text.length(); i++)
                if (matches(text, i, pattern, p + 1))
                    return true;
            return false;
        }
        return t < text.length() && text.charAt(t) == pattern.charAt(p) && matches(text, t + 1, pattern, p + 1);
    }
}
