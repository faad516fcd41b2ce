package calnolor.mobends.core.math.vector;

/**
 * A read-only view of three floats.
 */
public interface IVec3fRead
{
    float getX();

    float getY();

    float getZ();
}
