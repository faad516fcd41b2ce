/*
 * A mutable three-float vector, changed in place by set and add, read through IVec3fRead, and
 * copyable from any other such view.
 */
package calnolor.mobends.core.math.vector;

public class Vec3f implements IVec3fRead
{
    public float x, y, z;

    public Vec3f()
    {
    }

    public Vec3f(float x, float y, float z)
    {
        set(x, y, z);
    }

    /**
     * Copies the source's values at this moment; later changes to the source don't show here.
     */
    public Vec3f(IVec3fRead source)
    {
        set(source.getX(), source.getY(), source.getZ());
    }

    public void set(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Adds componentwise in place: (1, 2, 3) plus (1, 0, -1) leaves (2, 2, 2).
     */
    public void add(float x, float y, float z)
    {
        set(this.x + x, this.y + y, this.z + z);
    }

    @Override
    public float getX()
    {
        return x;
    }

    @Override
    public float getY()
    {
        return y;
    }

    @Override
    public float getZ()
    {
        return z;
    }
}
