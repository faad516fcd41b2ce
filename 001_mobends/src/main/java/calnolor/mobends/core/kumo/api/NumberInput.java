package calnolor.mobends.core.kumo.api;

/**
 * A float input resolved at bind time, read on demand.
 */
public interface NumberInput {

    /**
     * Read on every pass, since resolution already happened at bind time.
     */
    float get(EvalContext ctx);

}
