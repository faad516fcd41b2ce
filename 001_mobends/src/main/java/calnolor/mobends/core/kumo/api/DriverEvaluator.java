package calnolor.mobends.core.kumo.api;

/**
 * A driver's bound form.
 */
@FunctionalInterface
public interface DriverEvaluator {

    /**
     * Runs on every pass and writes its results through the given writer.
     */
    void evaluate(EvalContext ctx, PoseWriter writer);

    /**
     * Resets the driver's state; does nothing by default.
     */
    default void restart(EvalContext ctx)
    {
    }

}
