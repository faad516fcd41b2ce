/*
 * Turns a field name on an entity type into a Step, walking from the runtime class up through its
 * superclasses and stopping before Object. At each class the VanillaNames table is asked first,
 * and only classes outside the net.minecraft and com.mojang packages are then searched by
 * reflection for a declared instance field. Reflection readers swallow access errors and return
 * null, or 0 for numbers.
 */
package calnolor.mobends.core.vanilla;

import calnolor.mobends.core.kumo.expr.ReflectedEntityFields;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.annotation.Nullable;

/**
 * {@link ReflectedEntityFields} backed by the {@link VanillaNames} field table. Fields not in the
 * table fall back to reflection over non-game classes of the runtime type.
 */
public class VanillaEntityFields extends ReflectedEntityFields
{
    @Override
    protected @Nullable Step step(Class<?> type, String name)
    {
        // The nearest class wins, so for a Zombie a field registered on Entity is found only after
        // Zombie and its closer superclasses miss.
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass())
        {
            VanillaNames.EntityField vanilla = VanillaNames.entityField(current, name);

            if (vanilla != null)
            {
                // Only BOOLEAN and DOUBLE keep their own class; NUMBER and any other type are
                // reported as float.class.
                return new Step(switch (vanilla.type())
                {
                    case BOOLEAN -> boolean.class;
                    case DOUBLE -> double.class;

                    default -> float.class;
                }, vanilla.reader()::apply, vanilla.number());
            }

            // Game classes are only resolved through the table, never by reflection.
            if (!isGameClass(current))
            {
                Step reflected = reflect(current, name);

                if (reflected != null)
                {
                    return reflected;
                }
            }
        }

        return null;
    }

    private static boolean isGameClass(Class<?> type)
    {
        return type.getName().startsWith("net.minecraft.")
            || type.getName().startsWith("com.mojang.");
    }

    private static @Nullable Step reflect(Class<?> type, String name)
    {
        Field field;

        try
        {
            // Only fields declared on this exact class are seen; inherited ones are reached by the
            // outer loop moving to the superclass.
            field = type.getDeclaredField(name);

            if (Modifier.isStatic(field.getModifiers()))
            {
                return null;
            }

            // Any runtime failure here, such as access being refused, makes the field count as
            // absent.
            field.setAccessible(true);
        }
        catch (NoSuchFieldException | RuntimeException exception)
        {
            return null;
        }

        // Only numeric primitives get a number reader; boolean and char do not.
        boolean number = field.getType().isPrimitive() && field.getType() != boolean.class && field.getType() != char.class;

        return new Step(field.getType(), entity ->
        {
            try
            {
                return field.get(entity);
            }
            catch (IllegalAccessException | IllegalArgumentException exception)
            {
                return null;
            }
        }, !number ? null : entity ->
        {
            try
            {
                return field.getDouble(entity);
            }
            catch (IllegalAccessException | IllegalArgumentException exception)
            {
                return 0D;
            }
        });
    }
}
