// Stand-in for Minecraft's Arrow.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.EntityType;

/**
 * Built without a level, unlike Minecraft's Arrow.
 */
public class Arrow extends AbstractArrow {
	public Arrow() {
		super(EntityType.ARROW);
	}
}
