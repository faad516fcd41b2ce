package calnolor.mobends.core.kumo.state.condition;

import calnolor.mobends.core.kumo.api.EvalContext;
import calnolor.mobends.core.kumo.state.EntityState;

/**
 * What an expression reads while it is evaluated: the pass and the entity's state.
 */
public interface ITriggerConditionContext extends EvalContext
{
    /** The storage of the entity being evaluated for. */
    EntityState state();
}
