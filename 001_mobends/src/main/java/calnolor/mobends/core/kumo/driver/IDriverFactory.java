package calnolor.mobends.core.kumo.driver;

import calnolor.mobends.core.kumo.pose.IPoseItem;
import calnolor.mobends.core.kumo.pose.Skeleton;
import calnolor.mobends.core.kumo.state.IKumoInstancingContext;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;
import calnolor.mobends.core.kumo.state.template.pose.DriverItemTemplate;

/**
 * Creates a pose item from a driver item template of type {@code T}, failing with a
 * {@link MalformedKumoTemplateException} when the template is malformed.
 */
@FunctionalInterface
public interface IDriverFactory<T extends DriverItemTemplate> {
    /**
     * Bone names in the instance are resolved against the given skeleton; a malformed instance is
     * reported by throwing, not by a return value.
     */
    public abstract IPoseItem create(IKumoInstancingContext context, Skeleton skeleton, T instance)
            throws MalformedKumoTemplateException;
}
