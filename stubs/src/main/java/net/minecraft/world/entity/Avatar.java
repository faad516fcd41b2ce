// Stand-in for Minecraft's Avatar: a living entity drawn as a player, with its model customisation.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.EntityDataAccessor;

public abstract class Avatar extends LivingEntity {
	protected static final EntityDataAccessor<Byte> DATA_PLAYER_MODE_CUSTOMISATION = new EntityDataAccessor<>(16);

	protected Avatar(EntityType<?> type) {
		super(type);
		getEntityData().set(DATA_PLAYER_MODE_CUSTOMISATION, (byte) 0);
	}
}
