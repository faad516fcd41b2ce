package calnolor.mobends.core.kumo.state.template.pose;

import calnolor.mobends.core.kumo.expr.ExpressionTemplate;
import calnolor.mobends.core.kumo.pose.Pose;

/**
 * {@code core:scale}: scales one bone, per axis or by {@code "all"}.
 */
public class ScaleTemplate extends DriverItemTemplate
{
    public String bone;
    public Pose.Space space;
    public ExpressionTemplate all;
    public ExpressionTemplate x;
    public ExpressionTemplate y;
    public ExpressionTemplate z;
}
