package calnolor.mobends.core.kumo.api;

/**
 * A driver kind: the id a pose item names it by, the template its JSON is read into, and its binder.
 */
public record KumoDriver<T>(String id, Class<T> templateClass, DriverBinder<T> binder) {

    public static <T> KumoDriver<T> of(String id, Class<T> templateClass, DriverBinder<T> binder)
    {
        return new KumoDriver<>(id, templateClass, binder);
    }

}
