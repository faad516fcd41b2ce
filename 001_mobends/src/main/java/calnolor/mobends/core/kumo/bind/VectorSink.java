package calnolor.mobends.core.kumo.bind;

import calnolor.mobends.core.math.vector.IVec3fRead;
import calnolor.mobends.core.math.vector.SmoothVector3f;
import calnolor.mobends.core.math.vector.Vec3f;

/**
 * A vector sink over a smoothed vector.
 */
public class VectorSink implements IVectorSink {

    private final SmoothVector3f vector;
    private final Vec3f target = new Vec3f();

    public VectorSink(SmoothVector3f vector)
    {
        this.vector = vector;
    }

    /** Null: this sink takes no rotation. */
    @Override
    public IRotationSink asRotation()
    {
        return null;
    }

    @Override
    public IVectorSink asVector()
    {
        return this;
    }

    @Override
    public IVec3fRead getVectorTarget()
    {
        return target;
    }

    /**
     * Moves to base + (x, y, z), each axis over its time in ticks (NaN: the base smoothing).
     */
    @Override
    public void setVectorTarget(float x, float y, float z,
                                float timeX, float timeY, float timeZ,
                                Mode mode, IVec3fRead base)
    {
        if (base != null)
        {
            x += base.getX();
            y += base.getY();
            z += base.getZ();
        }
        target.set(x, y, z);
        vector.smoothing.set(Float.isNaN(timeX) ? vector.baseSmoothing.x : timeX,
                Float.isNaN(timeY) ? vector.baseSmoothing.y : timeY,
                Float.isNaN(timeZ) ? vector.baseSmoothing.z : timeZ);
        vector.setTarget(x, y, z, mode);
    }

    @Override
    public void restartSlide(boolean x, boolean y, boolean z)
    {
        vector.restartSlide(x, y, z);
    }

}
