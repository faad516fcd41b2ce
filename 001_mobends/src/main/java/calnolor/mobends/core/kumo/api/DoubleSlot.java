package calnolor.mobends.core.kumo.api;

/**
 * {@link FloatSlot}, double precision.
 */
public interface DoubleSlot {

    /**
     * Every read and write goes through the current pass's context.
     */
    double get(EvalContext ctx);

    void set(EvalContext ctx, double value);

}
