package calnolor.mobends.core.kumo.api;

import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;

/**
 * A driver kind: binds once against its target and returns the evaluator.
 */
@FunctionalInterface
public interface DriverBinder<T> {

    /**
     * @param target the target being bound against
     * @throws MalformedKumoTemplateException if the driver can't be bound
     */
    DriverEvaluator bind(T target, DriverBindArgs args)
            throws MalformedKumoTemplateException;

}
