package calnolor.mobends.core.kumo.expr;

import calnolor.mobends.core.kumo.api.Binder;
import calnolor.mobends.core.kumo.api.NumberFunctions;
import calnolor.mobends.core.kumo.state.EntityState;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * What names mean while expressions are compiled for one entity class: defined names first, then
 * the entity's fields by dotted path. Functions are shared by every scope. The scope also lays out
 * the per-entity storage its bound nodes ask for.
 */
public class ExpressionScope
{
    /** Function name to a NumberFunctions interface or a {@link Binder}. */
    private static final Map<String, Object> FUNCTIONS = new HashMap<>();

    @Nullable
    private final Class<?> entityClass;
    private final Map<String, Expression> names = new HashMap<>();
    private float[] floats = new float[0];
    private double[] doubles = new double[0];

    public ExpressionScope(@Nullable Class<?> entityClass)
    {
        this.entityClass = entityClass;
    }

    @Nullable
    public Class<?> entityClass()
    {
        return entityClass;
    }

    /** Makes {@code name} read the given expression, over a field of the same name. */
    public void define(String name, Expression value)
    {
        names.put(name, value);
    }

    /** What the name is defined as; null when it isn't. */
    @Nullable
    Expression defined(String name)
    {
        return names.get(name);
    }

    /** A defined name, else an entity field by its dotted path; null when neither. */
    @Nullable
    Expression variable(String name)
    {
        Expression defined = names.get(name);
        if (defined != null || entityClass == null)
            return defined;
        EntityFields.Path path = EntityFields.Holder.fields.resolve(entityClass, Arrays.asList(name.split("\\.", -1)));
        return path == null ? null : new ExpressionParser.Field(path);
    }

    /** Reserves count floats of per-entity storage; returns the first index. States made before miss them. */
    int floatSlots(int count, float initial)
    {
        floats = Arrays.copyOf(floats, floats.length + count);
        Arrays.fill(floats, floats.length - count, floats.length, initial);
        return floats.length - count;
    }

    int doubleSlots(int count, double initial)
    {
        doubles = Arrays.copyOf(doubles, doubles.length + count);
        Arrays.fill(doubles, doubles.length - count, doubles.length, initial);
        return doubles.length - count;
    }

    /** Fresh storage for one entity, holding every slot's initial value. */
    public EntityState newState()
    {
        return new EntityState(floats, doubles);
    }

    public static void function(String name, NumberFunctions.Unary function)
    {
        FUNCTIONS.put(name, function);
    }

    public static void function(String name, NumberFunctions.Binary function)
    {
        FUNCTIONS.put(name, function);
    }

    public static void function(String name, NumberFunctions.Ternary function)
    {
        FUNCTIONS.put(name, function);
    }

    /** A node kind, called like a function; its binder sees the operands at compile time. */
    public static void node(String name, Binder binder)
    {
        FUNCTIONS.put(name, binder);
    }

    @Nullable
    static Object lookup(String name)
    {
        return FUNCTIONS.get(name);
    }

    // Angles are in radians.
    static
    {
        function("abs", a -> Math.abs(a));
        function("sin", a -> (float) Math.sin(a));
        function("cos", a -> (float) Math.cos(a));
        function("sqrt", a -> (float) Math.sqrt(a));
        function("floor", a -> (float) Math.floor(a));
        function("min", (a, b) -> Math.min(a, b));
        function("max", (a, b) -> Math.max(a, b));
        function("clamp", (a, min, max) -> Math.max(min, Math.min(max, a)));
        function("lerp", (a, b, t) -> a + (b - a) * t);
    }
}
