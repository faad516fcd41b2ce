package calnolor.mobends.core.kumo.pose;

import calnolor.mobends.core.math.Quaternion;
import calnolor.mobends.core.math.vector.Vec3f;

/**
 * Blends of rotations and vectors; dest may be either input.
 */
public final class PoseMath
{
    private PoseMath()
    {
    }

    /** The rotation t of the way from a to b along the shorter arc. */
    public static void slerp(Quaternion a, Quaternion b, float t, Quaternion dest)
    {
        float bx = b.x, by = b.y, bz = b.z, bw = b.w;
        float dot = a.x * bx + a.y * by + a.z * bz + a.w * bw;
        if (dot < 0)
        {
            dot = -dot;
            bx = -bx;
            by = -by;
            bz = -bz;
            bw = -bw;
        }
        float wa = 1 - t;
        float wb = t;
        // Nearly the same rotation: a straight blend is as good and avoids dividing by sin 0.
        if (dot < 0.9995F)
        {
            double angle = Math.acos(dot);
            double sin = Math.sin(angle);
            wa = (float) (Math.sin((1 - t) * angle) / sin);
            wb = (float) (Math.sin(t * angle) / sin);
        }
        dest.set(a.x * wa + bx * wb, a.y * wa + by * wb, a.z * wa + bz * wb, a.w * wa + bw * wb);
        dest.normalise();
    }

    public static void lerp(Vec3f a, Vec3f b, float t, Vec3f dest)
    {
        dest.set(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t, a.z + (b.z - a.z) * t);
    }
}
