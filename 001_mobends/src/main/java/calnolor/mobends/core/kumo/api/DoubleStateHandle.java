package calnolor.mobends.core.kumo.api;

/**
 * A double precision {@link StateHandle}.
 */
public interface DoubleStateHandle {

    /**
     * Every read and write goes through the current pass's context.
     */
    double get(EvalContext ctx);

    void set(EvalContext ctx, double value);

}
