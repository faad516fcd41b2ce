package calnolor.mobends.core.kumo.state.template.pose;

import calnolor.mobends.core.kumo.expr.ExpressionTemplate;

/**
 * A point or direction, one expression per axis; an axis not given stays null.
 */
public class PointTemplate
{
    public ExpressionTemplate x;
    public ExpressionTemplate y;
    public ExpressionTemplate z;
}
