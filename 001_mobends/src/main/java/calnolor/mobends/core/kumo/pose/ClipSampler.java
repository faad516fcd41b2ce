/*
 * Samples keyframed bone tracks at a fractional frame time: keyframeCount reports the longest
 * track's length, and sample blends the two keyframes around the time into rotation and position
 * objects the caller supplies and reuses.
 */
package calnolor.mobends.core.kumo.pose;

import calnolor.mobends.core.animation.keyframe.Bone;
import calnolor.mobends.core.animation.keyframe.Keyframe;
import calnolor.mobends.core.animation.keyframe.KeyframeAnimation;
import calnolor.mobends.core.math.Quaternion;
import calnolor.mobends.core.math.vector.Vec3f;

public class ClipSampler
{
    private static final float[] IDENTITY = new float[]{0.0F, 0.0F, 0.0F, 1.0F};
    private static final float[] ZERO = new float[]{0.0F, 0.0F, 0.0F};

    /**
     * Returns the largest keyframe count over all bones, 0 when the animation has no bones.
     */
    public static int keyframeCount(KeyframeAnimation animation)
    {
        int count = 0;
        for (Bone bone : animation.bones.values())
        {
            if (bone.keyframes.size() > count)
            {
                count = bone.keyframes.size();
            }
        }
        return count;
    }

    /**
     * Returns false and leaves both outputs untouched when the bone has no keyframes; time is
     * measured in keyframe indices.
     */
    public static boolean sample(Bone bone, float time, boolean step, Quaternion rotation, Vec3f position)
    {
        int count = bone.keyframes.size();
        if (count == 0)
        {
            return false;
        }

        if (time < 0.0F)
        {
            time = 0.0F;
        }
        // Time is clamped to 0 first, so truncation acts as floor; e.g. time 2.25 with 4 keyframes
        // gives frames 2 and 3 at fraction 0.25.
        int frameA = (int) time;
        if (frameA > count - 1)
        {
            frameA = count - 1;
        }
        int frameB = Math.min(frameA + 1, count - 1);
        // Past the last frame both frames are the last one, so the clamped fraction still yields
        // that frame; step mode holds frameA.
        float fraction = step ? 0.0F : Math.min(time - frameA, 1.0F);

        Keyframe a = bone.keyframes.get(frameA);
        Keyframe b = bone.keyframes.get(frameB);

        // A keyframe missing a channel falls back to the identity rotation or the zero position.
        float[] ra = a.rotation != null ? a.rotation : IDENTITY;
        float[] rb = b.rotation != null ? b.rotation : IDENTITY;
        float[] pa = a.position != null ? a.position : ZERO;
        float[] pb = b.position != null ? b.position : ZERO;

        float dot = ra[0] * rb[0] + ra[1] * rb[1] + ra[2] * rb[2] + ra[3] * rb[3];
        // Negating rb when the dot product is negative blends along the shorter arc between the
        // two rotations.
        float sign = dot < 0.0F ? -1.0F : 1.0F;

        rotation.set(ra[0] + (sign * rb[0] - ra[0]) * fraction,
                     ra[1] + (sign * rb[1] - ra[1]) * fraction,
                     ra[2] + (sign * rb[2] - ra[2]) * fraction,
                     ra[3] + (sign * rb[3] - ra[3]) * fraction);
        // The linear blend shortens the quaternion between frames, so it is renormalised.
        rotation.normalise();

        position.set(pa[0] + (pb[0] - pa[0]) * fraction,
                     pa[1] + (pb[1] - pa[1]) * fraction,
                     pa[2] + (pb[2] - pa[2]) * fraction);

        return true;
    }
}
