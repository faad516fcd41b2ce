package calnolor.mobends.core.kumo.api;

import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;

import javax.annotation.Nullable;

/**
 * What a {@link Binder} gets when it binds.
 */
public interface BindArgs {

    /**
     * Number of operands; string and constant take indices 0 to count() - 1.
     */
    int count();

    /**
     * Operand i read as text.
     */
    String string(int i);

    /**
     * Operand i read as a float constant.
     */
    float constant(int i);

    /**
     * The entity class this template is being bound for, if any.
     */
    @Nullable Class<?> entityClass();

    /**
     * Creates an error attributed to operand {@code i}.
     */
    MalformedKumoTemplateException error(int i, String message);

    /**
     * One scalar of storage private to the binding.
     */
    FloatSlot slot(String name, float initial);

    /**
     * Several consecutive {@link FloatSlot slots}, viewed as one array.
     */
    FloatArraySlot slots(String name, int size, float initial);

    /**
     * One double precision slot of storage private to the binding.
     */
    DoubleSlot doubleSlot(String name, double initial);

    /**
     * Several consecutive {@link DoubleSlot slots}, viewed as one array.
     */
    DoubleArraySlot doubleSlots(String name, int size, double initial);

}
