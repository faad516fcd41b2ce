package calnolor.mobends.core.kumo.api;

/**
 * A double input resolved at bind time.
 */
public interface DoubleInput {

    /**
     * Read on every pass, since resolution already happened at bind time.
     */
    double get(EvalContext ctx);

}
