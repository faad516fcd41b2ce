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
    private final SmoothVector3f smoothOffset;
    private final Vec3f scale;

    private final Quaternion target = new Quaternion();
    private final Vec3f offsetTarget = new Vec3f();

    public OrientationSink(SmoothOrientation orientation, Vec3f offset)
    {
        this(orientation, offset, null, null);
    }

    public OrientationSink(SmoothOrientation orientation, Vec3f offset, SmoothVector3f smoothOffset, Vec3f scale)
    {
        this.orientation = orientation;
        this.offset = offset;
        this.smoothOffset = smoothOffset;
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
        orientation.setSmoothing(Float.isNaN(time) ? orientation.getBaseSmoothing() : time);
        orientation.setTarget(target);
        if (noCtrlBlend)
        {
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

    @Override
    public void setOffsetTarget(float x, float y, float z,
                                float timeX, float timeY, float timeZ,
                                IVectorSink.Mode mode, IVec3fRead base)
    {
        if (base != null)
        {
            x += base.getX();
            y += base.getY();
            z += base.getZ();
        }
        offsetTarget.set(x, y, z);
        if (smoothOffset == null)
        {
            offset.set(x, y, z);
            return;
        }
        smoothOffset.smoothing.set(Float.isNaN(timeX) ? smoothOffset.baseSmoothing.x : timeX,
                Float.isNaN(timeY) ? smoothOffset.baseSmoothing.y : timeY,
                Float.isNaN(timeZ) ? smoothOffset.baseSmoothing.z : timeZ);
        smoothOffset.setTarget(x, y, z, mode);
    }

    @Override
    public void restartOffsetSlide(boolean x, boolean y, boolean z)
    {
        if (smoothOffset != null)
        {
            smoothOffset.restartSlide(x, y, z);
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
