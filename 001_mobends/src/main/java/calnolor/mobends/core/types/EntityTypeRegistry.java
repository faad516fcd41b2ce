package calnolor.mobends.core.types;

import calnolor.mobends.MoBends;
import calnolor.mobends.core.client.definition.DefinedEntities;
import calnolor.mobends.core.client.definition.DefinedEntities.DefinedEntity;
import calnolor.mobends.core.data.IEntityDataFactory;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

/**
 * Picks the model definition an entity animates with, loading the types files
 * on first use and again once marked stale.
 */
public final class EntityTypeRegistry
{
    public static final EntityTypeRegistry INSTANCE = new EntityTypeRegistry();

    /** One selection per definition, so its data factory is the same object on every call. */
    private final Map<DefinedEntity, Selection> selections = new IdentityHashMap<>();
    private List<DefinedEntity> models = List.of();
    private boolean stale = true;

    private EntityTypeRegistry()
    {
    }

    /**
     * A definition picked for an entity, and the factory of the entity's data.
     */
    public record Selection(DefinedEntity model, IEntityDataFactory<LivingEntity> dataFactory)
    {
    }

    /**
     * The first loaded definition that animates this entity, or {@code null}.
     */
    public synchronized @Nullable Selection select(LivingEntity entity)
    {
        for (DefinedEntity model : models())
        {
            if (model.animates(entity))
                return selectionOf(model);
        }
        return null;
    }

    /**
     * The selection of this definition, whatever the entity.
     */
    public synchronized Selection selectionAs(DefinedEntity model, LivingEntity entity)
    {
        return selectionOf(model);
    }

    /**
     * The loaded definition of that key, or {@code null}.
     */
    public synchronized @Nullable DefinedEntity modelByKey(String key)
    {
        models();
        return DefinedEntities.byKey(key);
    }

    /**
     * The types the definition stands for. None are declared apart from the definition yet.
     */
    public List<EntityType> getTypesFor(DefinedEntity model)
    {
        return List.of();
    }

    /**
     * What is added to the definition from elsewhere. Nothing adds to definitions yet.
     */
    public List<Extension> getExtensionsFor(DefinedEntity model)
    {
        return List.of();
    }

    /**
     * The types files are loaded again on next use.
     */
    public synchronized void markStale()
    {
        stale = true;
    }

    private Selection selectionOf(DefinedEntity model)
    {
        return selections.computeIfAbsent(model, m -> new Selection(m, m.dataFactory()));
    }

    /**
     * Every json file in a {@code types} folder of the resources, in id order.
     */
    private static List<Identifier> typesFiles()
    {
        return new TreeSet<>(Minecraft.getInstance().getResourceManager()
                .listResources("types", id -> id.getPath().endsWith(".json")).keySet()).stream().toList();
    }

    private List<DefinedEntity> models()
    {
        if (stale)
        {
            stale = false;
            selections.clear();
            List<DefinedEntity> loaded = new ArrayList<>();
            for (Identifier location : typesFiles())
            {
                try
                {
                    DefinedEntity model = DefinedEntities.forTypeFile(location);
                    if (!loaded.contains(model))
                        loaded.add(model);
                }
                catch (Exception e)
                {
                    MoBends.LOGGER.error("Mo' Bends: could not load the model definition {}: {}", location, e.getMessage());
                }
            }
            models = loaded;
        }
        return models;
    }
}
