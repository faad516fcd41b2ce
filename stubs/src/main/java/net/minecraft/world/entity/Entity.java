// Stand-in for Minecraft's Entity: plain fields, the members the parts read.
package net.minecraft.world.entity;

public class Entity {
	public int tickCount;
	public float yRotO;
	public float xRotO;
	public double fallDistance;
	public float moveDist;
	private float yRot;
	private float xRot;

	public float getYRot() {
		return yRot;
	}

	public float getXRot() {
		return xRot;
	}
}
