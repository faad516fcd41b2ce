package calnolor.mobends.core.kumo.api;

/**
 * A double precision expression node evaluator.
 */
@FunctionalInterface
public interface DoubleEvaluator extends Evaluator {

    /**
     * Runs on every pass; one-time work belongs in the Binder.
     */
    double evaluate(EvalContext ctx, EvalArgs args);

}
