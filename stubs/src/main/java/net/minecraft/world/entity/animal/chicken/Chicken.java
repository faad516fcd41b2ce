// Stand-in for Minecraft's Chicken: a plain living entity.
package net.minecraft.world.entity.animal.chicken;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class Chicken extends LivingEntity {
	public Chicken() {
		super(EntityType.CHICKEN);
	}

	/**
	 * Never advanced here, unlike Minecraft's aiStep.
	 */
	public float flap;
	public float flapSpeed;
	public float oFlapSpeed;
	public float oFlap;
	public float flapping;
	public boolean isChickenJockey;
}
