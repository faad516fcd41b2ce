package calnolor.mobends.core.kumo.state;

/**
 * What one entity keeps between passes: the float and double slots its bound expressions use.
 */
public class EntityState
{
    public final float[] floats;
    public final double[] doubles;

    /** Starts from copies of the given initial values. */
    public EntityState(float[] floats, double[] doubles)
    {
        this.floats = floats.clone();
        this.doubles = doubles.clone();
    }
}
