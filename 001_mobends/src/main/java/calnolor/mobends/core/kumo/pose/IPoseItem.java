package calnolor.mobends.core.kumo.pose;

import calnolor.mobends.core.kumo.state.IKumoContext;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;

/**
 * A single pose-producing step.
 */
public interface IPoseItem
{
    /**
     * Blend this item's output into {@code pose} (which carries the composite produced by the items beneath).
     */
    void apply(Pose pose, IKumoContext context, float alpha) throws MalformedKumoTemplateException;

    /**
     * The duration the item contributes to its enclosing layer, or NaN when it adds none.
     */
    default float getDuration()
    {
        // NaN rather than 0, so a zero-length item stays distinct from one that contributes no
        // duration.
        return Float.NaN;
    }

    void onNodeStarted(IKumoContext context);

    void advance(IKumoContext context, float delta);
}
