package calnolor.mobends.core.kumo.expr;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;

import javax.annotation.Nullable;

/**
 * Reads field paths step by step; each step is found by {@link #step}, here the public instance
 * fields of the type.
 */
public class ReflectedEntityFields implements EntityFields
{
    /** One step of a path: the type it leads to, its reader, and a number reader for numbers. */
    public record Step(Class<?> type, Function<Object, Object> reader, @Nullable ToDoubleFunction<Object> number) {}

    @Override
    public @Nullable Path resolve(Class<?> type, List<String> path)
    {
        if (path.isEmpty())
            return null;
        Step[] steps = new Step[path.size()];
        for (int i = 0; i < steps.length; i++)
        {
            steps[i] = step(i == 0 ? type : steps[i - 1].type(), path.get(i));
            if (steps[i] == null)
                return null;
        }
        Step last = steps[steps.length - 1];
        Expression.Type valueType = last.type() == boolean.class || last.type() == Boolean.class ? Expression.Type.BOOLEAN
                : last.number() == null ? null
                : last.type() == double.class ? Expression.Type.DOUBLE : Expression.Type.NUMBER;
        if (valueType == null)
            return null;

        return new Path()
        {
            @Override
            public Expression.Type type()
            {
                return valueType;
            }

            @Override
            public @Nullable Object owner(Object target)
            {
                Object current = target;
                for (int i = 0; i < steps.length - 1 && current != null; i++)
                    current = steps[i].reader().apply(current);
                return current;
            }

            @Override
            public double number(Object target)
            {
                Object owner = owner(target);
                // Booleans read as 1 or 0, and a path that came up empty as 0.
                if (owner == null || last.number() == null)
                    return owner != null && bool(target) ? 1 : 0;
                return last.number().applyAsDouble(owner);
            }

            @Override
            public boolean bool(Object target)
            {
                Object owner = owner(target);
                return owner != null && Boolean.TRUE.equals(last.reader().apply(owner));
            }
        };
    }

    /** The step to the field {@code name} of {@code type}, or null when there is none. */
    protected @Nullable Step step(Class<?> type, String name)
    {
        Field field;
        try
        {
            field = type.getField(name);
        }
        catch (NoSuchFieldException exception)
        {
            return null;
        }
        if (Modifier.isStatic(field.getModifiers()))
            return null;
        Class<?> t = field.getType();
        boolean number = t.isPrimitive() && t != boolean.class && t != char.class;
        return new Step(t, target -> read(field, target), number ? target -> ((Number) read(field, target)).doubleValue() : null);
    }

    private static Object read(Field field, Object target)
    {
        try
        {
            return field.get(target);
        }
        catch (IllegalAccessException exception)
        {
            throw new IllegalStateException(exception);
        }
    }
}
