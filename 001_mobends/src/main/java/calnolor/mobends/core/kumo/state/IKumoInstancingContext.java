package calnolor.mobends.core.kumo.state;

import calnolor.mobends.core.kumo.expr.ExpressionScope;

/**
 * What a pose item is created with while an animator is bound.
 */
public interface IKumoInstancingContext
{
    /** The names and per-entity storage of the animator being bound. */
    ExpressionScope getExpressionScope();
}
