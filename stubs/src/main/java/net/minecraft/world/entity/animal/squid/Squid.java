// Stand-in for Minecraft's Squid: a plain living entity.
package net.minecraft.world.entity.animal.squid;

import net.minecraft.world.entity.LivingEntity;

public class Squid extends LivingEntity {
	public float xBodyRot;
	public float xBodyRotO;
	public float zBodyRot;
	public float zBodyRotO;
	public float tentacleMovement;
	public float oldTentacleMovement;
	public float tentacleAngle;
	public float oldTentacleAngle;
}
