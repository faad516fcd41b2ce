package calnolor.mobends.core.kumo.api;

/**
 * A numeric node evaluator.
 */
@FunctionalInterface
public interface NumberEvaluator extends Evaluator {

    /**
     * Runs on every pass; one-time work belongs in the Binder.
     */
    float evaluate(EvalContext ctx, EvalArgs args);

}
