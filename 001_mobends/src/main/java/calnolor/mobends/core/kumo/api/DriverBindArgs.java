package calnolor.mobends.core.kumo.api;

import calnolor.mobends.core.kumo.expr.ExpressionTemplate;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * What a {@link DriverBinder} gets when it binds.
 */
public interface DriverBindArgs {

    /**
     * The entity class the driver is bound for, if any.
     */
    @Nullable Class<?> entityClass();

    /**
     * Creates an error attributed to the driver as a whole.
     */
    MalformedKumoTemplateException error(String message);

    /**
     * Binds an expression to a float input, using {@code fallback} when the expression is null.
     */
    NumberInput number(String name, @Nullable ExpressionTemplate expression, float fallback)
            throws MalformedKumoTemplateException;

    /** {@link #number(String, ExpressionTemplate, float)} with no fallback. */
    NumberInput number(String name, @Nullable ExpressionTemplate expression)
            throws MalformedKumoTemplateException;

    /**
     * Binds an expression to a boolean input, using {@code fallback} when the expression is null.
     */
    BooleanInput bool(String name, @Nullable ExpressionTemplate expression, boolean fallback)
            throws MalformedKumoTemplateException;

    /**
     * Binds an expression to a double precision input, using {@code fallback} when the expression is null.
     */
    DoubleInput doubleNumber(String name, @Nullable ExpressionTemplate expression, double fallback)
            throws MalformedKumoTemplateException;

    /** {@link #doubleNumber(String, ExpressionTemplate, double)} with no fallback. */
    DoubleInput doubleNumber(String name, @Nullable ExpressionTemplate expression)
            throws MalformedKumoTemplateException;

    /**
     * Resolves a bone reference to its index.
     */
    int bone(String relation, @Nullable String name)
            throws MalformedKumoTemplateException;

    /**
     * A read/write handle onto the named {@code inout} property.
     */
    StateHandle inout(String name, @Nullable String input)
            throws MalformedKumoTemplateException;

    /**
     * Like {@link #inout(String, String)}, but double precision.
     */
    DoubleStateHandle doubleInout(String name, @Nullable String input)
            throws MalformedKumoTemplateException;

    /**
     * The driver's outputs, resolved per name.
     */
    interface Outputs {

        /**
         * Returns the handle an output name resolves to, using the renames and pass-through names
         * given to outputs(). It can return null, so callers must check before reading or writing.
         * It throws MalformedKumoTemplateException when the name can't be bound, which fails the
         * driver's binding.
         */
        @Nullable StateHandle get(String name)
                throws MalformedKumoTemplateException;

        /**
         * The double precision counterpart of get, with the same rules: it may return null and
         * must be checked, and it may throw MalformedKumoTemplateException when the name can't be
         * bound.
         */
        @Nullable DoubleStateHandle getDouble(String name)
                throws MalformedKumoTemplateException;

    }

    /**
     * Resolves the driver's outputs from the given renames and pass-through names.
     */
    Outputs outputs(@Nullable Map<String, String> renames, String... pass)
            throws MalformedKumoTemplateException;

    /**
     * One scalar of storage private to the driver.
     */
    FloatSlot slot(String name, float initial);

    /**
     * Several consecutive {@link #slot}s.
     */
    FloatArraySlot slots(String name, int size, float initial);

    /**
     * One double precision slot of storage private to the driver.
     */
    DoubleSlot doubleSlot(String name, double initial);

    /** Several consecutive {@link #doubleSlot}s. */
    DoubleArraySlot doubleSlots(String name, int size, double initial);

}
