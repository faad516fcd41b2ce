package calnolor.mobends.core.kumo.state.template.pose;

import calnolor.mobends.core.kumo.expr.ExpressionTemplate;
import calnolor.mobends.core.kumo.pose.Pose;

/**
 * {@code core:rotate}: turns one bone by angles about x, y and z, in degrees.
 */
public class RotateTemplate extends DriverItemTemplate
{
    public String bone;
    public Pose.Space space;
    public ExpressionTemplate x;
    public ExpressionTemplate y;
    public ExpressionTemplate z;
}
