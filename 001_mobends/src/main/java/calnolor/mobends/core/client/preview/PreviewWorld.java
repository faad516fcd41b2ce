package calnolor.mobends.core.client.preview;

import calnolor.mobends.core.client.definition.DefinedEntities;
import calnolor.mobends.core.data.IEntityDataFactory;
import calnolor.mobends.core.data.LivingEntityData;
import calnolor.mobends.core.types.EntityTypeRegistry;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

/**
 * The preview entities, with the selection and animation data kept for each of them.
 */
public final class PreviewWorld {
    /**
     * Keyed by identity and static, so every PreviewWorld shares this map. An entity counts as a
     * preview only while it has an entry here.
     */
    private static final Map<LivingEntity, Preview> PREVIEWS = new IdentityHashMap<>();
    // Preview entities get negative ids, counting down.
    private static int lastId = 0;

    private static final class Preview {
        final DefinedEntities.DefinedEntity defined;
        /* The registry is asked for the selection once, not on every query. */
        boolean selectionKnown;
        @Nullable
        EntityTypeRegistry.Selection selection;
        @Nullable
        LivingEntityData<LivingEntity> data;
        @Nullable
        IEntityDataFactory<LivingEntity> factory;

        Preview(DefinedEntities.DefinedEntity defined) {
            this.defined = defined;
        }
    }

    private final List<LivingEntity> entities = new ArrayList<>();

    public void register(LivingEntity entity, DefinedEntities.DefinedEntity defined) {
        // The first preview gets id -1, the next -2, and so on.
        entity.setId(--lastId);
        PREVIEWS.put(entity, new Preview(defined));
        this.entities.add(entity);
    }

    public static boolean isPreview(LivingEntity entity) {
        return PREVIEWS.containsKey(entity);
    }

    /**
     * The selection of the entity in the registry, asked once per entity.
     */
    @Nullable
    public static EntityTypeRegistry.Selection getSelection(LivingEntity entity) {
        Preview preview = PREVIEWS.get(entity);

        if (preview == null) {
            return null;
        }

        // The flag, not a null selection, marks the question as asked. That way a null answer is
        // kept too instead of being asked again.
        if (!preview.selectionKnown) {
            preview.selectionKnown = true;
            preview.selection = EntityTypeRegistry.INSTANCE.selectionAs(preview.defined, entity);
        }

        return preview.selection;
    }

    @Nullable
    public static LivingEntityData<LivingEntity> getOrMakeData(IEntityDataFactory<LivingEntity> factory,
                                                               LivingEntity entity) {
        Preview preview = PREVIEWS.get(entity);

        if (preview == null) {
            return null;
        }

        // Data is rebuilt whenever a different factory asks, and it is initialized before anyone
        // gets it.
        if (preview.data == null || preview.factory != factory) {
            preview.data = factory.createEntityData(entity);
            preview.data.initialize();
            preview.factory = factory;
        }

        return preview.data;
    }

    @Nullable
    static LivingEntityData<LivingEntity> dataOf(LivingEntity entity) {
        Preview preview = PREVIEWS.get(entity);
        return preview == null ? null : preview.data;
    }

    /* Forget the entity's selection, its data and its factory, so the next
       query and the next draw make them anew. */
    static void forget(LivingEntity entity) {
        Preview preview = PREVIEWS.get(entity);

        if (preview != null) {
            preview.selectionKnown = false;
            preview.selection = null;
            preview.data = null;
            preview.factory = null;
        }
    }

    /* Forget the entity itself. */
    public void remove(LivingEntity entity) {
        PREVIEWS.remove(entity);
        this.entities.remove(entity);
    }

    public void close() {
        // Only this world's entities are removed from the shared map. Previews of other worlds
        // stay.
        for (LivingEntity entity : this.entities) {
            PREVIEWS.remove(entity);
        }

        this.entities.clear();
    }
}
