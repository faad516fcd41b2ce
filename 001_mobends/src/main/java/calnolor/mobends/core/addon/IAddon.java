package calnolor.mobends.core.addon;

/**
 * An addon's hooks; each is called for every registered addon in turn.
 */
public interface IAddon
{
    /** Once every addon is registered, at the end of the client core's start. */
    default void onClientCoreCreated() {}

    /** After each resource reload has cleared the animation caches. */
    default void onRefresh() {}

    default void onRenderTick(float partialTicks) {}

    default void onClientTick() {}
}
