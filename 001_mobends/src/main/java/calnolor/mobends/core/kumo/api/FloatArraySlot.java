package calnolor.mobends.core.kumo.api;

/**
 * Several consecutive floats of storage private to one binding.
 */
public interface FloatArraySlot {

    /**
     * get and set accept indices 0 to size() - 1.
     */
    int size();

    float get(EvalContext ctx, int i);

    void set(EvalContext ctx, int i, float value);

}
