// Stand-in for Minecraft's ClientAvatarState: an avatar's walk distance, plain fields.
package net.minecraft.client.entity;

import net.minecraft.world.phys.Vec3;

public class ClientAvatarState {
	public float walkDist;
	public float walkDistO;
	private Vec3 last;

	/** The walked distance between the last tick's and this tick's, at the partial tick. */
	public float getInterpolatedWalkDistance(float partialTick) {
		return walkDistO + (walkDist - walkDistO) * partialTick;
	}

	/** A tick at the new position: the walked distance grows by the horizontal step from the last one. */
	public void tick(Vec3 position, Vec3 velocity) {
		walkDistO = walkDist;
		if (last != null) walkDist += (float) Math.hypot(position.x - last.x, position.z - last.z);
		last = position;
	}
}
