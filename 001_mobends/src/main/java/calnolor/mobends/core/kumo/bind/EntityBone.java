/*
 * Holds one bone's smoothed position and orientation and acts as both a rotation sink and a vector
 * sink. It does this by forwarding to two inner adapters built over those fields. update advances
 * both values each tick, and setBaseSmoothing sets their current and base smoothing together. The
 * rotation side reports no offset and ignores offset targets, while the vector side writes the
 * position.
 */
package calnolor.mobends.core.kumo.bind;

import calnolor.mobends.core.math.Quaternion;
import calnolor.mobends.core.math.SmoothOrientation;
import calnolor.mobends.core.math.vector.IVec3fRead;
import calnolor.mobends.core.math.vector.SmoothVector3f;

/**
 * A bone with a smoothed position and rotation, acting as both a rotation and a vector sink.
 */
public class EntityBone implements IRotationSink, IVectorSink {

    public final SmoothVector3f position = new SmoothVector3f();
    public final SmoothOrientation rotation = new SmoothOrientation();

    /**
     * Built from the final fields at construction, so the adapters never need rebuilding.
     */
    private final VectorSink positionSink = new VectorSink(position);
    private final OrientationSink rotationSink = new OrientationSink(rotation, null);

    /**
     * Advances the position and rotation.
     */
    public void update(float tick)
    {
        position.update(tick);
        rotation.update(tick);
    }

    /**
     * Sets both the current and base smoothing of the rotation and position.
     */
    public void setBaseSmoothing(float rotation, float x, float y, float z)
    {
        // this. is needed because the parameter named rotation shadows the field; the chained call
        // relies on setSmoothing returning the orientation.
        this.rotation.setSmoothing(rotation).setBaseSmoothing(rotation);

        // Position smoothing is per axis, and the current and base vectors both get the same x, y
        // and z.
        position.smoothing.set(x, y, z);
        position.baseSmoothing.set(x, y, z);
    }

    /**
     * Returns itself for both views because the class implements both sink interfaces.
     */
    @Override
    public IRotationSink asRotation()
    {
        return this;
    }

    @Override
    public IVectorSink asVector()
    {
        return this;
    }

    // --- IRotationSink ---

    @Override
    public Quaternion getRotationTarget()
    {
        return rotationSink.getRotationTarget();
    }

    @Override
    public Quaternion getRotationShown()
    {
        return rotationSink.getRotationShown();
    }

    @Override
    public void setRotationTarget(Quaternion value, float time, boolean noCtrlBlend, Quaternion base)
    {
        rotationSink.setRotationTarget(value, time, noCtrlBlend, base);
    }

    /**
     * There is no offset here: getOffset returns null and setOffsetTarget does nothing, so callers
     * should check hasOffset first.
     */
    @Override
    public boolean hasOffset()
    {
        return false;
    }

    @Override
    public IVec3fRead getOffset()
    {
        return null;
    }

    @Override
    public void setOffsetTarget(float x, float y, float z,
                                float timeX, float timeY, float timeZ,
                                IVectorSink.Mode mode, IVec3fRead base)
    {
    }

    // --- IVectorSink ---

    @Override
    public IVec3fRead getVectorTarget()
    {
        return positionSink.getVectorTarget();
    }

    @Override
    public void setVectorTarget(float x, float y, float z,
                                float timeX, float timeY, float timeZ,
                                Mode mode, IVec3fRead base)
    {
        positionSink.setVectorTarget(x, y, z, timeX, timeY, timeZ, mode, base);
    }

    @Override
    public void restartSlide(boolean x, boolean y, boolean z)
    {
        positionSink.restartSlide(x, y, z);
    }

}
