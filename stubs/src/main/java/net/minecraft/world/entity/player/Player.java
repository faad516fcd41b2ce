// Stand-in for Minecraft's Player: a living entity with abilities.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public abstract class Player extends LivingEntity {
	private final Abilities abilities = new Abilities();

	protected Player() {
		super(EntityType.PLAYER);
	}

	public Abilities getAbilities() {
		return abilities;
	}
}
