// Stand-in for Minecraft's Mth: the maths helpers the parts call.
package net.minecraft.util;

public final class Mth {
	public static final float PI = (float) Math.PI;

	private Mth() {
	}

	public static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}
}
