// Stand-in for Minecraft's WalkAnimationState: how fast and how far an entity's limbs have swung.
package net.minecraft.world.entity;

public class WalkAnimationState {
	private float speed;
	private float position;

	/** Eases the speed toward the target by the factor and moves the position by it, times the scale. */
	public void update(float targetSpeed, float factor, float scale) {
		speed += (targetSpeed - speed) * factor;
		position += speed * scale;
	}
}
