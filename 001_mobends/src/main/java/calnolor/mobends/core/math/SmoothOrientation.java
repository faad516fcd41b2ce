package calnolor.mobends.core.math;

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
        slerp(smooth, target, ticks / remaining);
        remaining -= ticks;
    }

    /** The rotation shown now. */
    public Quaternion getSmooth()
    {
        return smooth;
    }

    /** Turns q a fraction t of the way to b, along the shorter arc. */
    private static void slerp(Quaternion q, Quaternion b, float t)
    {
        float dot = q.x * b.x + q.y * b.y + q.z * b.z + q.w * b.w;
        float sign = dot < 0 ? -1 : 1;
        double angle = Math.acos(Math.min(1, dot * sign));
        double sin = Math.sin(angle);
        // Nearly equal rotations blend linearly.
        float fa = sin < 1e-6 ? 1 - t : (float) (Math.sin((1 - t) * angle) / sin);
        float fb = (sin < 1e-6 ? t : (float) (Math.sin(t * angle) / sin)) * sign;
        q.set(q.x * fa + b.x * fb, q.y * fa + b.y * fb, q.z * fa + b.z * fb, q.w * fa + b.w * fb).normalise();
    }
}
