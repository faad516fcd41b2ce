/*
 * Keeps a static list of addons in the order they register and passes each lifecycle hook on to
 * all of them. Each public hook method hands a method reference or lambda to forEach, which walks
 * the list and calls it on every addon in turn. A RuntimeException from one addon is logged with
 * its mod id and the hook's name, and the loop goes on to the next.
 */
package calnolor.mobends.core.addon;

import calnolor.mobends.MoBends;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The registered addons, in registration order, and the fan-out of their hooks.
 */
public final class Addons
{
    private record Registered(String modId, IAddon addon) {}

    /**
     * Grows only through registerAddon and nothing removes entries, so a mod id registered twice
     * has two entries, each called.
     */
    private static final List<Registered> ADDONS = new ArrayList<>();

    private Addons() {}

    public static void registerAddon(String modId, IAddon addon)
    {
        ADDONS.add(new Registered(modId, addon));
        MoBends.LOGGER.info("Registered the addon of {}", modId);
    }

    public static void onClientCoreCreated()
    {
        forEach("onClientCoreCreated", IAddon::onClientCoreCreated);
    }

    public static void onRefresh()
    {
        forEach("onRefresh", IAddon::onRefresh);
    }

    public static void onRenderTick(float partialTicks)
    {
        // The lambda captures partialTicks, so every addon is given the same value.
        forEach("onRenderTick", addon -> addon.onRenderTick(partialTicks));
    }

    public static void onClientTick()
    {
        forEach("onClientTick", IAddon::onClientTick);
    }

    /** One addon that throws is logged and does not stop the others. */
    private static void forEach(String hook, Consumer<IAddon> call)
    {
        for (Registered registered : ADDONS)
        {
            try
            {
                call.accept(registered.addon());
            }
            catch (RuntimeException e)
            {
                MoBends.LOGGER.error("The addon of {} failed in {}", registered.modId(), hook, e);
            }
        }
    }
}
