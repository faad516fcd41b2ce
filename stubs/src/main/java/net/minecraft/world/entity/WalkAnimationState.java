// Stand-in for Minecraft's WalkAnimationState: how far and how fast an entity's legs have walked.
package net.minecraft.world.entity;

public class WalkAnimationState {
	private float speedOld;
	private float speed;
	private float position;

	/** One tick: the speed moves toward the target by the factor, and the legs walk on by it. */
	public void update(float targetSpeed, float factor, float positionScale) {
		speedOld = speed;
		speed += (targetSpeed - speed) * factor;
		position += speed * positionScale;
	}

	public float speed(float partialTicks) {
		return speedOld + (speed - speedOld) * partialTicks;
	}

	public float position(float partialTicks) {
		return position - speed * (1 - partialTicks);
	}
}
