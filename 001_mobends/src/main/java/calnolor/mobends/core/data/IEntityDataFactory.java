/*
 * Functional contract that builds the data object tracked for one given living entity.
 */
package calnolor.mobends.core.data;

import net.minecraft.world.entity.LivingEntity;

@FunctionalInterface
public interface IEntityDataFactory<E extends LivingEntity>
{
    LivingEntityData<E> createEntityData(E entity);
}
