package calnolor.mobends.core.kumo.state.template;

import calnolor.mobends.core.kumo.expr.ExpressionTemplate;

import java.util.List;

/**
 * Mirroring of a layer.
 */
public class MirrorTemplate
{
    /**
     * Mirroring applies when this holds.
     */
    public ExpressionTemplate when;
    /** Pairs of bone names. */
    public List<List<String>> pairs;
}
