package calnolor.mobends.core.math.vector;

import calnolor.mobends.core.kumo.bind.IVectorSink;

/**
 * A vector whose value moves to its target in a straight line, each axis arriving after the
 * ticks it had left when its motion last started.
 */
public class SmoothVector3f implements IVec3fRead
{
    /** The ticks a motion takes from now on, per axis. */
    public final Vec3f smoothing = new Vec3f();
    /** The smoothing to fall back to when no other is given, per axis. */
    public final Vec3f baseSmoothing = new Vec3f();

    private final float[] value = new float[3];
    private final float[] target = new float[3];
    private final float[] remaining = new float[3];

    /**
     * RETARGET starts a new motion of {@link #smoothing} ticks on each axis whose target changes;
     * SLIDE moves the target but lets the running motion keep its time (a finished one follows at
     * once) until {@link #restartSlide}; SNAP jumps there.
     */
    public void setTarget(float x, float y, float z, IVectorSink.Mode mode)
    {
        float[] to = { x, y, z };
        for (int i = 0; i < 3; i++)
        {
            if (mode == IVectorSink.Mode.SNAP)
            {
                value[i] = to[i];
                remaining[i] = 0;
            }
            else if (mode == IVectorSink.Mode.RETARGET && to[i] != target[i])
            {
                remaining[i] = ticks(i);
            }
            target[i] = to[i];
        }
    }

    /**
     * Restarts the motion of the given axes, over their {@link #smoothing} ticks.
     */
    public void restartSlide(boolean x, boolean y, boolean z)
    {
        boolean[] axes = { x, y, z };
        for (int i = 0; i < 3; i++)
            if (axes[i])
                remaining[i] = ticks(i);
    }

    public void update(float ticks)
    {
        for (int i = 0; i < 3; i++)
        {
            if (!(remaining[i] > ticks)) // also a NaN time
            {
                value[i] = target[i];
                remaining[i] = 0;
            }
            else
            {
                value[i] += (target[i] - value[i]) * ticks / remaining[i];
                remaining[i] -= ticks;
            }
        }
    }

    public boolean isMoving()
    {
        return value[0] != target[0] || value[1] != target[1] || value[2] != target[2];
    }

    private float ticks(int axis)
    {
        return axis == 0 ? smoothing.x : axis == 1 ? smoothing.y : smoothing.z;
    }

    @Override
    public float getX()
    {
        return value[0];
    }

    @Override
    public float getY()
    {
        return value[1];
    }

    @Override
    public float getZ()
    {
        return value[2];
    }
}
