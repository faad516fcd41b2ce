package calnolor.mobends.core.kumo.state.template.pose;

import calnolor.mobends.core.kumo.expr.ExpressionTemplate;

import java.util.List;
import java.util.Map;

/**
 * {@code core:two_bone_ik} and {@code core:three_bone_ik}: a chain of segments reaching for a
 * target in the world.
 */
public class ChainIkTemplate extends DriverItemTemplate
{
    public List<Segment> segments;
    /** [x, y, z] from the last segment's pivot. */
    public float[] end;
    public PointTemplate target;
    public PointTemplate centerPivot;
    /** The entity's position and yaw. */
    public ExpressionTemplate x;
    public ExpressionTemplate y;
    public ExpressionTemplate z;
    public ExpressionTemplate yaw;
    public ExpressionTemplate weight;
    public Map<String, String> out;
    public String rootBone;
    public String centerBone;
    public List<Parent> parents;
    public float unitsPerBlock = 16F;
    public float modelScale = 1F;

    public static class Segment
    {
        public String bone;
        public float[] pivot;
        /** 1 a knee, -1 an elbow. */
        public float bend;
        public PointTemplate bendDirection;
    }

    public static class Parent
    {
        public String bone;
        public float[] pivot;
    }
}
