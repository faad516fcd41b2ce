package calnolor.mobends.core.kumo.pose;

/**
 * A layer's pose.
 */
public class Pose
{
    /**
     * How a value is composed with what is already there.
     */
    public enum Space
    {
        PRE,
        OVERRIDE
    }
}
