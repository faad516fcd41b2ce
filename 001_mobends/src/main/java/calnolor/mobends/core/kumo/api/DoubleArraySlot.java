/*
 * Declares fixed-size, indexed double storage that is read and written through an evaluation
 * context.
 */
package calnolor.mobends.core.kumo.api;

/**
 * {@link FloatArraySlot}, double precision.
 */
public interface DoubleArraySlot {

    int size();

    double get(EvalContext ctx, int i);

    void set(EvalContext ctx, int i, double value);

}
