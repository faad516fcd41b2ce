package calnolor.mobends.core.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * The data of each living entity the mod animates, by entity id.
 */
public class EntityDatabase
{
    public static final EntityDatabase instance = new EntityDatabase();

    private final Map<Integer, Entry> entries = new HashMap<>();

    private record Entry(IEntityDataFactory<?> factory, LivingEntityData<?> data)
    {
    }

    /**
     * The data kept under this entity's id, or {@code null}; it may belong to
     * an earlier entity of the same id.
     */
    public synchronized @Nullable LivingEntityData<?> get(Entity entity)
    {
        Entry entry = entries.get(entity.getId());
        return entry == null ? null : entry.data();
    }

    /**
     * The entity's data, made anew by the factory when there is none, or when
     * it was made by another factory or for another entity.
     */
    @SuppressWarnings("unchecked")
    public synchronized <E extends LivingEntity> LivingEntityData<E> getOrMake(IEntityDataFactory<E> factory, E entity)
    {
        Entry entry = entries.get(entity.getId());
        if (entry == null || entry.factory() != factory || entry.data().getEntity() != entity)
        {
            LivingEntityData<E> data = factory.createEntityData(entity);
            data.initialize();
            entry = new Entry(factory, data);
            entries.put(entity.getId(), entry);
        }
        return (LivingEntityData<E>) entry.data();
    }

    /**
     * Forgets all data, so it is made anew from reloaded definitions.
     */
    public synchronized void refresh()
    {
        entries.clear();
    }

    /**
     * Advances every entity's data for a render frame.
     */
    public synchronized void updateRender(float partialTicks)
    {
        for (Entry entry : entries.values())
            entry.data().update(partialTicks);
    }

    /**
     * Runs a client tick on every entity's data, dropping the data of removed entities.
     */
    public synchronized void updateClient()
    {
        Iterator<Entry> iterator = entries.values().iterator();
        while (iterator.hasNext())
        {
            LivingEntityData<?> data = iterator.next().data();
            if (data.getEntity().isRemoved())
                iterator.remove();
            else
                data.updateClient();
        }
    }
}
