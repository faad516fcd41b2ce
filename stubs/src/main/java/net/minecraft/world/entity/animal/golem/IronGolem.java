// Stand-in for Minecraft's IronGolem: a plain living entity.
package net.minecraft.world.entity.animal.golem;

import net.minecraft.world.entity.LivingEntity;

public class IronGolem extends LivingEntity {
	public int attackAnimationTick;

	public int getAttackAnimationTick() {
		return attackAnimationTick;
	}
}
