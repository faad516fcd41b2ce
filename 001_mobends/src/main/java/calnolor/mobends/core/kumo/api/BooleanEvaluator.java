package calnolor.mobends.core.kumo.api;

/**
 * A boolean expression node evaluator.
 */
@FunctionalInterface
public interface BooleanEvaluator extends Evaluator {

    /**
     * Runs on every pass; one-time work belongs in the Binder.
     */
    boolean evaluate(EvalContext ctx, EvalArgs args);

}
