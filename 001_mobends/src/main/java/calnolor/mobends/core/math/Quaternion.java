package calnolor.mobends.core.math;

/**
 * A rotation as a quaternion (x, y, z, w); a new one is the identity.
 */
public class Quaternion
{
    public float x, y, z;
    public float w = 1;

    public Quaternion set(float x, float y, float z, float w)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
        return this;
    }

    public Quaternion set(Quaternion q)
    {
        return set(q.x, q.y, q.z, q.w);
    }

    public Quaternion setIdentity()
    {
        return set(0, 0, 0, 1);
    }

    /**
     * Scales to unit length; a zero quaternion becomes the identity.
     */
    public Quaternion normalise()
    {
        float length = (float) Math.sqrt(x * x + y * y + z * z + w * w);
        return length == 0 ? setIdentity() : set(x / length, y / length, z / length, w / length);
    }

    /**
     * A rotation of {@code radians} about the axis (ax, ay, az), which needn't be unit length.
     */
    public Quaternion setFromAxisAngle(float ax, float ay, float az, float radians)
    {
        float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        if (length == 0)
            return setIdentity();
        float s = (float) Math.sin(radians / 2) / length;
        return set(ax * s, ay * s, az * s, (float) Math.cos(radians / 2));
    }

    /**
     * dest = a * b (b applied first); dest may be a or b.
     */
    public static Quaternion mul(Quaternion a, Quaternion b, Quaternion dest)
    {
        return dest.set(a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y,
                a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x,
                a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w,
                a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z);
    }
}
