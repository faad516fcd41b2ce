/*
 * Groups float function shapes of one, two and three operands for use as lambda targets; the
 * private constructor keeps the holder class from being instantiated.
 */
package calnolor.mobends.core.kumo.api;

/**
 * Scalar functions by arity.
 */
public final class NumberFunctions {

    private NumberFunctions() {
    }

    @FunctionalInterface
    public interface Unary {
        float apply(float a);
    }

    @FunctionalInterface
    public interface Binary {
        float apply(float a, float b);
    }

    @FunctionalInterface
    public interface Ternary {
        float apply(float a, float b, float c);
    }

}
