/*
 * Carries a binding's targets onto one model part. A rotation target is composed into one reused
 * quaternion and handed to the smoothed orientation along with a smoothing time. An offset goes
 * through a VectorSink when the part has a smooth offset, and is otherwise written straight into
 * the offset vector. A scale is written straight in. The shown rotation is the orientation's
 * smoothed value, while the target is whatever the last setRotationTarget composed.
 */
package calnolor.mobends.core.kumo.bind;

import calnolor.mobends.core.math.Quaternion;
import calnolor.mobends.core.math.SmoothOrientation;
import calnolor.mobends.core.math.vector.IVec3fRead;
import calnolor.mobends.core.math.vector.SmoothVector3f;
import calnolor.mobends.core.math.vector.Vec3f;

/**
 * A rotation sink over a smoothed orientation; for a model part also its offset (smoothed when it has a smooth
 * offset) and its scale.
 */
public class OrientationSink implements IRotationSink {

    private final SmoothOrientation orientation;
    private final Vec3f offset;
    /** Moves the smooth offset, when there is one. */
    private final VectorSink offsetSink;
    private final Vec3f scale;

    /**
     * One instance, reused by every setRotationTarget and returned by getRotationTarget, so a
     * caller holding it sees it change on the next call.
     */
    private final Quaternion target = new Quaternion();

    public OrientationSink(SmoothOrientation orientation, Vec3f offset)
    {
        // No smooth offset and no scale: hasScale gives false and setScaleTarget does nothing.
        this(orientation, offset, null, null);
    }

    public OrientationSink(SmoothOrientation orientation, Vec3f offset, SmoothVector3f smoothOffset, Vec3f scale)
    {
        this.orientation = orientation;
        this.offset = offset;
        // Wrapped once here so setOffsetTarget and restartOffsetSlide drive the same sink.
        this.offsetSink = smoothOffset == null ? null : new VectorSink(smoothOffset);
        this.scale = scale;
    }

    @Override
    public IRotationSink asRotation()
    {
        return this;
    }

    /** Null: this sink takes no vector. */
    @Override
    public IVectorSink asVector()
    {
        return null;
    }

    @Override
    public Quaternion getRotationTarget()
    {
        return target;
    }

    @Override
    public Quaternion getRotationShown()
    {
        return orientation.getSmooth();
    }

    /**
     * Turns to base * value over {@code time} ticks (NaN: the base smoothing); {@code noCtrlBlend} jumps there.
     */
    @Override
    public void setRotationTarget(Quaternion value, float time, boolean noCtrlBlend, Quaternion base)
    {
        if (base == null)
        {
            target.set(value);
        }
        else
        {
            Quaternion.mul(base, value, target);
        }
        // Every call sets the smoothing again: a NaN time with a base smoothing of 0.3 gives 0.3,
        // while a time of 5 gives 5.
        orientation.setSmoothing(Float.isNaN(time) ? orientation.getBaseSmoothing() : time);
        orientation.setTarget(target);
        if (noCtrlBlend)
        {
            // Comes after setTarget, so the jump lands on the target just set.
            orientation.snap();
        }
    }

    @Override
    public boolean hasOffset()
    {
        return offset != null;
    }

    @Override
    public IVec3fRead getOffset()
    {
        return offset;
    }

    /** Without a smooth offset, the offset jumps there. */
    @Override
    public void setOffsetTarget(float x, float y, float z,
                                float timeX, float timeY, float timeZ,
                                IVectorSink.Mode mode, IVec3fRead base)
    {
        if (offsetSink != null)
        {
            offsetSink.setVectorTarget(x, y, z, timeX, timeY, timeZ, mode, base);
        }
        else if (base == null)
        {
            // With no smooth offset, the base is added here per axis, as VectorSink does: base (1,
            // 2, 0) and (0, 1, 0) give (1, 3, 0).
            offset.set(x, y, z);
        }
        else
        {
            offset.set(base.getX() + x, base.getY() + y, base.getZ() + z);
        }
    }

    @Override
    public void restartOffsetSlide(boolean x, boolean y, boolean z)
    {
        if (offsetSink != null)
        {
            // Without a smooth offset nothing slides, so the call does nothing.
            offsetSink.restartSlide(x, y, z);
        }
    }

    @Override
    public boolean hasScale()
    {
        return scale != null;
    }

    @Override
    public IVec3fRead getScale()
    {
        return scale;
    }

    @Override
    public void setScaleTarget(float x, float y, float z)
    {
        if (scale != null)
        {
            scale.set(x, y, z);
        }
    }

}
