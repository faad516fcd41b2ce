package calnolor.mobends.core.kumo.expr;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Reads a field by name from a game object.
 */
public interface EntityFields
{
    /** A resolved field path, reusable against any object of the type it was resolved for. */
    interface Path
    {
        Expression.Type type();

        /** The object the path ends on, or null if a step along the way came up empty. */
        @Nullable
        Object owner(Object target);

        double number(Object target);

        boolean bool(Object target);
    }

    /** Returns null when the path cannot be read at all, or is not a value. */
    @Nullable
    Path resolve(Class<?> type, List<String> path);

    /**
     * Interface fields are always final, so the replaceable instance lives in this nested class.
     * It starts as the reflective reader until install swaps it.
     */
    final class Holder
    {
        static EntityFields fields = new ReflectedEntityFields();

        private Holder() {}
    }

    static void install(EntityFields fields)
    {
        Holder.fields = fields;
    }

}
