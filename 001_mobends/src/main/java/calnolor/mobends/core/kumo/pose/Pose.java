package calnolor.mobends.core.kumo.pose;

import calnolor.mobends.core.math.Quaternion;

import javax.annotation.Nullable;

/**
 * One target per skeleton slot. A layer's pose starts each frame as the composite of the layers beneath it
 * ({@link #getBelow()}), so reading it gives the pose so far; the base pose at the bottom holds the rest pose.
 */
public class Pose
{
    /**
     * How a value is composed with what is already there: PRE applies it first (in the bone's own frame), OVERRIDE
     * replaces it.
     */
    public enum Space
    {
        PRE,
        OVERRIDE
    }

    private final boolean base;
    private final BoneTarget[] targets;
    @Nullable
    private Pose below;
    private final Quaternion scratch = new Quaternion();

    public Pose(Skeleton skeleton, boolean base)
    {
        this.base = base;
        this.targets = new BoneTarget[skeleton.size()];
        for (int i = 0; i < targets.length; i++)
        {
            targets[i] = new BoneTarget();
        }
    }

    @Nullable
    public Pose getBelow()
    {
        return below;
    }

    public void setBelow(@Nullable Pose below)
    {
        this.below = below;
    }

    public int size()
    {
        return targets.length;
    }

    public boolean isBase()
    {
        return base;
    }

    public BoneTarget get(int slot)
    {
        return targets[slot];
    }

    /** Every target set from the other pose, which is at least as large. */
    public void copyFrom(Pose other)
    {
        for (int i = 0; i < targets.length; i++)
        {
            targets[i].set(other.targets[i]);
        }
    }

    /**
     * Each slot takes its pair's target from the source; with flip, reflected through the body's middle plane
     * (x negated).
     */
    public void mirrorFrom(Pose source, int[] pairing, boolean flip)
    {
        for (int i = 0; i < targets.length; i++)
        {
            BoneTarget target = targets[i];
            target.set(source.targets[i < pairing.length ? pairing[i] : i]);
            if (flip)
            {
                // A reflection across x keeps the x axis of a rotation and turns the other two.
                target.rotation.set(target.rotation.x, -target.rotation.y, -target.rotation.z, target.rotation.w);
                target.vector.x = -target.vector.x;
                target.offset.x = -target.offset.x;
            }
        }
    }

    /** Composes a rotation with the one so far, blended in by alpha. */
    public void rotate(int slot, Quaternion rotation, Space space, float alpha)
    {
        Quaternion current = targets[slot].rotation;
        switch (space)
        {
            case PRE -> Quaternion.mul(current, rotation, scratch);
            default -> scratch.set(rotation);
        }
        PoseMath.slerp(current, scratch, alpha, current);
    }

    /** Multiplies the scale per axis; OVERRIDE replaces it, leaving an axis given as NaN unwritten. */
    public void composeScale(int slot, float x, float y, float z, Space space)
    {
        BoneTarget target = targets[slot];
        if (space == Space.OVERRIDE)
        {
            target.scale.set(Float.isNaN(x) ? target.scale.x : x, Float.isNaN(y) ? target.scale.y : y,
                    Float.isNaN(z) ? target.scale.z : z);
        }
        else
        {
            target.scale.set(target.scale.x * x, target.scale.y * y, target.scale.z * z);
        }
    }
}
