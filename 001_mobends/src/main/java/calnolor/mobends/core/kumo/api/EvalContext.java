package calnolor.mobends.core.kumo.api;

import javax.annotation.Nullable;

/**
 * State for one evaluation pass.
 */
public interface EvalContext {

    /**
     * The entity being evaluated for, or null if there is none.
     */
    @Nullable Object entity();

    /**
     * Time since the last pass.
     */
    float deltaTime();

}
