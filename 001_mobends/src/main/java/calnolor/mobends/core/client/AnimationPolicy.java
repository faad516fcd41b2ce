package calnolor.mobends.core.client;

import calnolor.mobends.core.kumo.AnimationLimits;
import calnolor.mobends.core.network.ServerRulesPayload;

/**
 * What animators may do on this client. With no server rules yet, they may do everything.
 */
public final class AnimationPolicy
{
    public static final AnimationPolicy INSTANCE = new AnimationPolicy();

    private volatile AnimationLimits limits = AnimationLimits.NONE;

    private AnimationPolicy()
    {
    }

    public AnimationLimits limits()
    {
        return limits;
    }

    /**
     * The rules of the server joined; they hold until another server sends its own.
     */
    public void onServerRules(ServerRulesPayload rules)
    {
        limits = new AnimationLimits(rules.worldDrivers());
    }

    /**
     * Nothing here is derived from the resources, so a reload changes nothing.
     */
    public void onContentReloaded()
    {
    }
}
