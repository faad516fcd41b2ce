package calnolor.mobends.core.kumo.state.template.pose;

import calnolor.mobends.core.kumo.expr.ExpressionTemplate;

/**
 * {@code core:clip}: plays a keyframe clip, named by its id.
 */
public class ClipItemTemplate extends PoseItemTemplate
{
    public String animation;
    /** Keyframes per tick; 1 when not given. */
    public ExpressionTemplate speed;
    public boolean loop = true;
}
