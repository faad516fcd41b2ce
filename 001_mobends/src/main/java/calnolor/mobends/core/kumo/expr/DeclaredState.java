package calnolor.mobends.core.kumo.expr;

import calnolor.mobends.core.kumo.state.EntityState;

/**
 * A state a body declares, which can be reset for an entity.
 */
public interface DeclaredState
{
    /** Returns the state to its declared reset value. */
    void reset(EntityState state);
}
