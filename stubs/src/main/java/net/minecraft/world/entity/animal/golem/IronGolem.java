// Stand-in for Minecraft's IronGolem: a plain living entity.
package net.minecraft.world.entity.animal.golem;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class IronGolem extends LivingEntity {
	public IronGolem() {
		super(EntityType.IRON_GOLEM);
	}

	public int attackAnimationTick;

	public int getAttackAnimationTick() {
		return attackAnimationTick;
	}
}
