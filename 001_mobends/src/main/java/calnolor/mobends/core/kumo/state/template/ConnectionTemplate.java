package calnolor.mobends.core.kumo.state.template;

import calnolor.mobends.core.kumo.expr.ExpressionTemplate;

import java.util.List;

/**
 * One way out of a node. {@code "target"} is the name of the node it leads to.
 */
public class ConnectionTemplate
{
    public String target;
    public ExpressionTemplate when;
    /**
     * These defaults hold when the keys are absent, since Gson keeps field initialisers here.
     */
    public float transitionDuration = 0F;
    public Easing transitionEasing = Easing.EASE_IN_OUT_QUAD;
    public List<StatementTemplate> run;

    /**
     * Gson reads these by constant name, so renaming one changes what JSON is accepted.
     */
    public enum Easing
    {
        LINEAR,
        EASE_IN_QUAD,
        EASE_OUT_QUAD,
        EASE_IN_OUT_QUAD,
        EASE_IN_CUBIC,
        EASE_OUT_CUBIC,
        EASE_IN_OUT_CUBIC
    }
}
