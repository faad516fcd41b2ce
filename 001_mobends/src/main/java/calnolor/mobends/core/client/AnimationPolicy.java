package calnolor.mobends.core.client;

import calnolor.mobends.core.kumo.AnimationLimits;

/**
 * What animators may do on this client. With no server rules yet, they may do everything.
 */
public final class AnimationPolicy
{
    public static final AnimationPolicy INSTANCE = new AnimationPolicy();

    private AnimationPolicy()
    {
    }

    public AnimationLimits limits()
    {
        return AnimationLimits.NONE;
    }

    /**
     * Nothing here is derived from the resources, so a reload changes nothing.
     */
    public void onContentReloaded()
    {
    }
}
