package calnolor.mobends.core.kumo.state.template;

import calnolor.mobends.core.kumo.expr.ExpressionTemplate;

/**
 * One of {@code "layers"}.
 */
public class LayerTemplate extends MachineTemplate
{
    /** The bones this layer animates. */
    public ArmatureMask mask;
    /**
     * Read by SmoothingTemplateSerializer, so it takes ticks only.
     */
    public SmoothingTemplate smoothing;
    public ExpressionTemplate when;
    /**
     * 0 when absent.
     */
    public float fade;
    public MirrorTemplate mirror;
}
