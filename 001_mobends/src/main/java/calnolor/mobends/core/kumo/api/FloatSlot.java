package calnolor.mobends.core.kumo.api;

/**
 * A single float of storage private to one binding.
 *
 * @see FloatArraySlot
 */
public interface FloatSlot {

    /**
     * Every read and write goes through the current pass's context.
     */
    float get(EvalContext ctx);

    void set(EvalContext ctx, float value);

}
