package calnolor.mobends.core.kumo.pose;

import calnolor.mobends.core.kumo.bind.IVectorSink;
import calnolor.mobends.core.math.Quaternion;
import calnolor.mobends.core.math.vector.Vec3f;

/**
 * What a pose asks of one bone: a rotation, an entity bone's vector (position), a part's offset and scale, and how
 * the sink should approach them. A NaN smoothing leaves the sink's own.
 */
public class BoneTarget
{
    public final Quaternion rotation = new Quaternion();
    public final Vec3f vector = new Vec3f();
    public final Vec3f offset = new Vec3f();
    public final Vec3f scale = new Vec3f(1, 1, 1);

    /** Whether an item wrote the vector this frame. */
    public boolean hasVector;

    /** Jump to the rotation this frame instead of smoothing to it. */
    public boolean snap;
    public float smoothing;
    public final Vec3f vectorSmoothing = new Vec3f();
    public final Vec3f offsetSmoothing = new Vec3f();
    public IVectorSink.Mode vectorMode;
    public IVectorSink.Mode offsetMode;

    public BoneTarget()
    {
        reset();
    }

    /** Back to rest: no rotation, nothing moved, unit scale, the sink's own smoothing. */
    public void reset()
    {
        rotation.setIdentity();
        vector.set(0, 0, 0);
        offset.set(0, 0, 0);
        scale.set(1, 1, 1);
        hasVector = false;
        snap = false;
        smoothing = Float.NaN;
        vectorSmoothing.set(Float.NaN, Float.NaN, Float.NaN);
        offsetSmoothing.set(Float.NaN, Float.NaN, Float.NaN);
        vectorMode = IVectorSink.Mode.RETARGET;
        offsetMode = IVectorSink.Mode.RETARGET;
    }

    public void set(BoneTarget other)
    {
        rotation.set(other.rotation);
        vector.set(other.vector.x, other.vector.y, other.vector.z);
        offset.set(other.offset.x, other.offset.y, other.offset.z);
        scale.set(other.scale.x, other.scale.y, other.scale.z);
        hasVector = other.hasVector;
        snap = other.snap;
        smoothing = other.smoothing;
        vectorSmoothing.set(other.vectorSmoothing.x, other.vectorSmoothing.y, other.vectorSmoothing.z);
        offsetSmoothing.set(other.offsetSmoothing.x, other.offsetSmoothing.y, other.offsetSmoothing.z);
        vectorMode = other.vectorMode;
        offsetMode = other.offsetMode;
    }

    /**
     * Moves the values weight of the way from {@code from} to what this holds; the flags stay this target's.
     */
    public void blendFrom(BoneTarget from, float weight)
    {
        PoseMath.slerp(from.rotation, rotation, weight, rotation);
        PoseMath.lerp(from.vector, vector, weight, vector);
        PoseMath.lerp(from.offset, offset, weight, offset);
        PoseMath.lerp(from.scale, scale, weight, scale);
    }
}
