package calnolor.mobends.core.math;

import calnolor.mobends.core.kumo.pose.PoseMath;

/**
 * A rotation that turns to its target at an even rate, arriving after the smoothing ticks it had
 * when the target last changed.
 */
public class SmoothOrientation
{
    private final Quaternion smooth = new Quaternion();
    private final Quaternion target = new Quaternion();
    private float smoothing;
    private float baseSmoothing;
    private float remaining;

    /** The ticks a turn to a new target takes. */
    public SmoothOrientation setSmoothing(float ticks)
    {
        this.smoothing = ticks;
        return this;
    }

    /** The smoothing to fall back to when no other is given. */
    public SmoothOrientation setBaseSmoothing(float ticks)
    {
        this.baseSmoothing = ticks;
        return this;
    }

    public float getBaseSmoothing()
    {
        return baseSmoothing;
    }

    /**
     * A target other than the current one starts a new turn of {@link #setSmoothing smoothing}
     * ticks from the rotation shown now.
     */
    public void setTarget(Quaternion rotation)
    {
        if (rotation.x != target.x || rotation.y != target.y || rotation.z != target.z || rotation.w != target.w)
        {
            target.set(rotation);
            remaining = smoothing;
        }
    }

    /** Jumps to the target. */
    public void snap()
    {
        smooth.set(target);
        remaining = 0;
    }

    public void update(float ticks)
    {
        if (!(remaining > ticks)) // also a NaN time
        {
            snap();
            return;
        }
        PoseMath.slerp(smooth, target, ticks / remaining, smooth);
        remaining -= ticks;
    }

    /** The rotation shown now. */
    public Quaternion getSmooth()
    {
        return smooth;
    }
}
