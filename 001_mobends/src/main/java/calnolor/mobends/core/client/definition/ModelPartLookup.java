package calnolor.mobends.core.client.definition;

import calnolor.mobends.core.definition.BoneDefinition;
import calnolor.mobends.core.definition.EntityModelDefinition;
import calnolor.mobends.core.vanilla.VanillaNames;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import javax.annotation.Nullable;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Resolves a {@link BoneDefinition.VanillaPart} reference to a {@link ModelPart}, either by
 * navigating a path from the model's root part or by reading a field of the model instance
 */
public final class ModelPartLookup
{
    private ModelPartLookup()
    {
    }

    /**
     * Resolve {@code ref} against {@code model}'s root part. Returns null when the reference
     * does not resolve (missing element, or not a vanilla-path reference at all)
     */
    @Nullable
    public static ModelPart find(EntityModelDefinition definition, BoneDefinition.VanillaPart ref, ModelPart root, @Nullable Object model)
    {
        // A direct path takes precedence over a field reference.
        if (ref.part != null)
        {
            return at(root, ref.part);
        }
        if (ref.field != null && definition.model != null)
        {
            if (definition.namesVanillaModel())
            {
                // A negative element means the field is not an array.
                String field = ref.element >= 0 ? VanillaNames.element(ref.field, ref.element) : ref.field;
                String vanillaPath = VanillaNames.modelPart(definition.model, field);
                // An unknown model or field name gives null rather than throwing.
                return vanillaPath == null ? null : at(root, vanillaPath);
            }
            // third-party model: find the ModelPart field reflectively on the model instance (no path)
            return model == null ? null : field(model, ref.field, ref.element);
        }
        return null;
    }

    /**
     * Walk a slash-separated path ({@code "head/hat"}) from the model root,
     * returning null if any node is missing
     */
    @Nullable
    public static ModelPart at(ModelPart root, String path)
    {
        ModelPart part = root;
        for (String node : path.split("/"))
        {
            // Empty segments such as "head//hat", a leading slash or an empty path fail. A
            // trailing slash does not, because split drops trailing empty strings.
            if (node.isEmpty() || !part.hasChild(node))
            {
                return null;
            }
            part = part.getChild(node);
        }
        return part;
    }

    /**
     * Find the {@link ModelPart} field with the given name (+ array element) on a model
     * instance, searching its class and then its superclasses. Returns null when absent
     */
    @Nullable
    static ModelPart field(Object model, String name, int element)
    {
        Class<?> clazz = model.getClass();
        // The subclass is searched first, so a shadowing field wins over one with the same name in
        // a superclass.
        while (clazz != null && clazz != Object.class)
        {
            Field field;
            try
            {
                field = clazz.getDeclaredField(name);
            }
            catch (NoSuchFieldException ignored) { clazz = clazz.getSuperclass(); continue; }
            try
            {
                field.setAccessible(true);
                Object value = field.get(model);
                if (element >= 0)
                {
                    // A null value, a non-array value or an index past the end resolves to null.
                    if (value == null || !value.getClass().isArray() || element >= Array.getLength(value)) return null;
                    value = Array.get(value, element);
                }
                return value instanceof ModelPart part ? part : null;
            }
            catch (ReflectiveOperationException | RuntimeException failure)
            {
                return null;
            }
        }
        return null;
    }
}
