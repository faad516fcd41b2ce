// Stand-in for Minecraft's Entity: plain fields, the members the parts read.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Entity {
	public int tickCount;
	public float yRotO;
	public float xRotO;
	public double fallDistance;
	public float moveDist;
	private float yRot;
	private float xRot;
	private Level level;
	private double x;
	private double y;
	private double z;

	public Level level() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float getYRot() {
		return yRot;
	}

	public float getXRot() {
		return xRot;
	}
}
