package calnolor.mobends.core.kumo.api;

/**
 * A read/write handle onto one float of state.
 */
public interface StateHandle {

    /**
     * Every read and write goes through the current pass's context.
     */
    float get(EvalContext ctx);

    void set(EvalContext ctx, float value);

}
