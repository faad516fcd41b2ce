// Stand-in for Minecraft's Direction: the six faces of a block.
package net.minecraft.core;

import java.util.Locale;

public enum Direction {
	DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

	private final Vec3i normal;

	Direction(int x, int y, int z) {
		this.normal = new Vec3i(x, y, z);
	}

	public Vec3i getUnitVec3i() {
		return normal;
	}

	public int getStepX() {
		return normal.getX();
	}

	public int getStepY() {
		return normal.getY();
	}

	public int getStepZ() {
		return normal.getZ();
	}

	/** The direction of that lower-case name, or null. */
	public static Direction byName(String name) {
		for (Direction direction : values()) {
			if (direction.name().toLowerCase(Locale.ROOT).equals(name)) return direction;
		}
		return null;
	}
}
