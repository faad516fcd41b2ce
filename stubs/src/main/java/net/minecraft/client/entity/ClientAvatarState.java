// Stand-in for Minecraft's ClientAvatarState: an avatar's walk distance, plain fields.
package net.minecraft.client.entity;

public class ClientAvatarState {
	public float walkDist;
	public float walkDistO;

	/** The walked distance between the last tick's and this tick's, at the partial tick. */
	public float getInterpolatedWalkDistance(float partialTick) {
		return walkDistO + (walkDist - walkDistO) * partialTick;
	}
}
