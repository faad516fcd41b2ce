package calnolor.mobends.core.kumo.bind;

import calnolor.mobends.core.math.vector.IVec3fRead;

/**
 * A bone target that takes a position.
 */
public interface IVectorSink extends IBoneSink {

    /**
     * How a {@link #setVectorTarget target} is applied.
     */
    enum Mode
    {
        RETARGET,
        SLIDE,
        SNAP
    }

    IVec3fRead getVectorTarget();

    void setVectorTarget(float x, float y, float z,
                         float timeX, float timeY, float timeZ,
                         Mode mode, IVec3fRead base);

    /**
     * Does nothing by default; EntityBone overrides it by forwarding to its position sink.
     */
    default void restartSlide(boolean x, boolean y, boolean z)
    {
    }

}
