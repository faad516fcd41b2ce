package calnolor.mobends.core.kumo.state;

import calnolor.mobends.core.kumo.state.condition.ITriggerConditionContext;

/**
 * The context pose items are applied and advanced in: one entity's pass over a bound animator.
 */
public interface IKumoContext extends ITriggerConditionContext
{
}
