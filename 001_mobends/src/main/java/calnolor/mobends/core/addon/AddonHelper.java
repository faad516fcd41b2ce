/*
 * Passes an addon registration by mod id straight through to Addons.
 */
package calnolor.mobends.core.addon;

public final class AddonHelper
{
    public static void registerAddon(String modId, IAddon addon)
    {
        Addons.registerAddon(modId, addon);
    }

    private AddonHelper() {}
}
