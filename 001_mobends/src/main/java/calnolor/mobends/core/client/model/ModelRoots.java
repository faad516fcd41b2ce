package calnolor.mobends.core.client.model;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Finds a part's model root.
 *
 * <p>Parts implementing {@link TreeRoot} carry the root they were recorded under; other parts
 * are remembered in an identity map.
 */
public final class ModelRoots
{
    /**
     * An identity map, so parts match by reference rather than by equals. It is synchronized for
     * use from several threads.
     */
    private static final Map<ModelPart, ModelPart> UNMIXED = Collections.synchronizedMap(new IdentityHashMap<>());

    private ModelRoots() { }

    /**
     * Records {@code root} as the tree root of every part in its tree.
     */
    public static void record(ModelPart root)
    {
        // Recording a tree again replaces each part's earlier root.
        root.getAllParts().forEach(part -> {
            if (part instanceof TreeRoot tree)
            {
                tree.mobends$setTreeRoot(root);
            }
            else
            {
                UNMIXED.put(part, root);
            }
        });
    }

    /**
     * The model root {@code part} was recorded under, or {@code null} if nobody recorded its tree.
     */
    @Nullable
    public static ModelPart rootOfPart(ModelPart part)
    {
        return part instanceof TreeRoot tree ? tree.mobends$getTreeRoot() : UNMIXED.get(part);
    }

    /**
     * Hunts {@code model} for the root of its part tree, as the heaviest root found among the
     * model's reachable ModelParts, broken in favour of whichever was found first.
     */
    @Nullable
    public static ModelPart find(Object model)
    {
        Map<ModelPart, Integer> weight = new IdentityHashMap<>();
        ModelPart bestRoot = null;
        // Walks the superclasses too, so fields inherited from base model classes count.
        for (Class<?> clazz = model.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass())
        {
            for (Field field : clazz.getDeclaredFields())
            {
                // Static and primitive fields cannot hold this model's parts.
                if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) continue;
                Object value;
                try
                {
                    // setAccessible throws InaccessibleObjectException for fields the module
                    // system closes. Such fields are skipped.
                    field.setAccessible(true);
                    value = field.get(model);
                }
                catch (ReflectiveOperationException | RuntimeException e)
                {
                    continue;
                }
                // Only ModelPart fields, arrays and collections are searched. Nested objects and
                // maps are not.
                if (value instanceof ModelPart part)
                {
                    bestRoot = vote(weight, part, bestRoot);
                }
                else if (value instanceof ModelPart[] parts)
                {
                    for (ModelPart part : parts) bestRoot = vote(weight, part, bestRoot);
                }
                else if (value instanceof Collection<?> collection)
                {
                    for (Object element : collection)
                    {
                        if (element instanceof ModelPart part) bestRoot = vote(weight, part, bestRoot);
                    }
                }
            }
        }
        // Null when no reachable part has a recorded root.
        return bestRoot;
    }

    /**
     * Null parts and parts with no recorded root cast no vote. A root takes the lead only with
     * strictly more votes, so ties keep the earlier one.
     */
    private static ModelPart vote(Map<ModelPart, Integer> weight, @Nullable ModelPart part, @Nullable ModelPart best)
    {
        ModelPart root = part == null ? null : rootOfPart(part);
        if (root == null) return best;
        int votes = weight.merge(root, 1, Integer::sum);
        return best == null || votes > weight.get(best) ? root : best;
    }
}
