// Stand-in for Minecraft's Zombie: a plain living entity.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class Zombie extends LivingEntity {
	public Zombie() {
		super(EntityType.ZOMBIE);
	}
}
