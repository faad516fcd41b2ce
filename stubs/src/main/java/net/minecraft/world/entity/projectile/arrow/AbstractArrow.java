// Stand-in for Minecraft's AbstractArrow: an arrow, in flight until it lands in the ground.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public abstract class AbstractArrow extends Entity {
	private boolean inGround;

	protected AbstractArrow(EntityType<?> type) {
		super(type);
	}

	public boolean isInGround() {
		return inGround;
	}
}
