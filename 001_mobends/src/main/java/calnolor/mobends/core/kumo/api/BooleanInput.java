package calnolor.mobends.core.kumo.api;

/**
 * A boolean input resolved at bind time.
 */
public interface BooleanInput {

    /**
     * Read on every pass, since resolution already happened at bind time.
     */
    boolean get(EvalContext ctx);

}
