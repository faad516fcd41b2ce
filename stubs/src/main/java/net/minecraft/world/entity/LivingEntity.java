// Stand-in for Minecraft's LivingEntity: plain, with the members the parts read.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
	public float yBodyRot;
	public float yBodyRotO;
	public float yHeadRot;
	public float yHeadRotO;
	public int hurtTime;
	public int deathTime;

	public LivingEntity() {
	}

	public LivingEntity(EntityType<?> type) {
		super(type);
	}
}
