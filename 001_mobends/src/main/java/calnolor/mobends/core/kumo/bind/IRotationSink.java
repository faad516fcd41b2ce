package calnolor.mobends.core.kumo.bind;

import calnolor.mobends.core.math.Quaternion;
import calnolor.mobends.core.math.vector.IVec3fRead;

/**
 * A bone target that takes a rotation, and optionally an offset and a scale.
 */
public interface IRotationSink extends IBoneSink {

    Quaternion getRotationTarget();

    /**
     * @return The rotation currently shown; the target by default
     */
    default Quaternion getRotationShown()
    {
        // Sinks with no separate shown state simply show the target.
        return getRotationTarget();
    }

    void setRotationTarget(Quaternion value, float time, boolean noCtrlBlend, Quaternion base);

    /**
     * Check this before using getOffset; EntityBone returns null from it and reports false here.
     */
    boolean hasOffset();

    IVec3fRead getOffset();

    void setOffsetTarget(float x, float y, float z,
                         float timeX, float timeY, float timeZ,
                         IVectorSink.Mode mode, IVec3fRead base);

    default void restartOffsetSlide(boolean x, boolean y, boolean z)
    {
    }

    /**
     * False by default, so getScale throws unless an implementation overrides both.
     */
    default boolean hasScale()
    {
        return false;
    }

    /**
     * Callers must ensure {@link #hasScale()}.
     */
    default IVec3fRead getScale()
    {
        throw new UnsupportedOperationException("This bone can't be scaled.");
    }

    /**
     * Ignored by default, which matches hasScale being false.
     */
    default void setScaleTarget(float x, float y, float z)
    {
    }

}
