/*
 * Picks a sink adapter by the runtime type of a model component. The types are tested in a fixed
 * order, and anything unmatched yields null.
 */
package calnolor.mobends.core.kumo.bind;

import calnolor.mobends.core.client.model.ModelPartTransform;
import calnolor.mobends.core.math.SmoothOrientation;
import calnolor.mobends.core.math.vector.SmoothVector3f;

/**
 * Wraps model components in the matching {@link IBoneSink}.
 */
public final class BoneSinks {

    private BoneSinks()
    {
    }

    /**
     * @return The matching sink, or null when the component isn't supported
     */
    public static IBoneSink wrap(Object component)
    {
        // The transform case comes first, so its rotation, offset, smoothed offset and scale all
        // go into one orientation sink.
        if (component instanceof ModelPartTransform)
        {
            ModelPartTransform transform = (ModelPartTransform)component;

            return new OrientationSink(transform.rotation, transform.offset,
                    transform.smoothOffset, transform.scale);
        }

        if (component instanceof SmoothOrientation)
        {
            // Passes null as the second argument, unlike the four-part transform case above.
            return new OrientationSink((SmoothOrientation)component, null);
        }

        if (component instanceof SmoothVector3f)
        {
            return new VectorSink((SmoothVector3f)component);
        }

        // Callers must handle this null for unsupported components.
        return null;
    }

}
