package calnolor.mobends.core.kumo.api;

import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;

import javax.annotation.Nullable;

/**
 * A node kind: binds once against its arguments and returns the evaluator.
 */
@FunctionalInterface
public interface Binder {

    /**
     * @throws MalformedKumoTemplateException if the node can't be bound
     */
    @Nullable Evaluator bind(BindArgs args)
            throws MalformedKumoTemplateException;

}
