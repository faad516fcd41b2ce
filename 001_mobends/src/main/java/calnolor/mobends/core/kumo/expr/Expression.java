package calnolor.mobends.core.kumo.expr;

import calnolor.mobends.core.kumo.state.condition.ITriggerConditionContext;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;

import javax.annotation.Nullable;

/**
 * A compiled expression. Every one reads as a number; a boolean reads as 1 or 0.
 */
public abstract class Expression
{
    public enum Type
    {
        NUMBER,
        BOOLEAN,
        DOUBLE
    }

    public static final Expression ONE = constant(1);

    public abstract Type type();

    public abstract float get(ITriggerConditionContext context);

    public double getDouble(ITriggerConditionContext context)
    {
        return get(context);
    }

    /** Whether the value holds; a number holds when it isn't 0. */
    public boolean test(ITriggerConditionContext context)
    {
        return get(context) != 0;
    }

    /** Constants are folded when compiled, and binders may read them at bind time. */
    boolean isConstant()
    {
        return false;
    }

    public static Expression constant(float value)
    {
        return new Constant(Type.NUMBER, value);
    }

    /**
     * Compiles the template against the scope, or gives the fallback when there is no template.
     */
    public static Expression compile(@Nullable ExpressionTemplate template, ExpressionScope scope, Expression fallback)
            throws MalformedKumoTemplateException
    {
        if (template == null || template.json == null || template.json.isJsonNull())
            return fallback;
        return new ExpressionParser(scope).compile(template.json);
    }

    /** A number computed by {@link #get}. */
    public abstract static class NumberExpression extends Expression
    {
        @Override
        public Type type()
        {
            return Type.NUMBER;
        }
    }

    /** A boolean computed by {@link #test}. */
    public abstract static class BooleanExpression extends Expression
    {
        @Override
        public Type type()
        {
            return Type.BOOLEAN;
        }

        @Override
        public abstract boolean test(ITriggerConditionContext context);

        @Override
        public float get(ITriggerConditionContext context)
        {
            return test(context) ? 1 : 0;
        }
    }

    /** A double computed by {@link #getDouble}. */
    abstract static class DoubleExpression extends Expression
    {
        @Override
        public Type type()
        {
            return Type.DOUBLE;
        }

        @Override
        public abstract double getDouble(ITriggerConditionContext context);

        @Override
        public float get(ITriggerConditionContext context)
        {
            return (float) getDouble(context);
        }
    }

    static final class Constant extends Expression
    {
        private final Type type;
        private final double value;

        Constant(Type type, double value)
        {
            this.type = type;
            this.value = value;
        }

        @Override
        public Type type()
        {
            return type;
        }

        @Override
        public float get(ITriggerConditionContext context)
        {
            return (float) value;
        }

        @Override
        public double getDouble(ITriggerConditionContext context)
        {
            return value;
        }

        @Override
        boolean isConstant()
        {
            return true;
        }
    }
}
