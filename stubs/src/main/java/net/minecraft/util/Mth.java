// Stand-in for Minecraft's Mth: the small maths helpers the parts call.
package net.minecraft.util;

public final class Mth {
	public static final float PI = (float) Math.PI;

	private Mth() {
	}

	public static float sin(float radians) {
		return (float) Math.sin(radians);
	}

	public static float clamp(float value, float min, float max) {
		return Math.min(Math.max(value, min), max);
	}

	public static float lerp(float delta, float from, float to) {
		return from + delta * (to - from);
	}

	public static double lerp(double delta, double from, double to) {
		return from + delta * (to - from);
	}

	/** Degrees into [-180, 180). */
	public static float wrapDegrees(float degrees) {
		float wrapped = degrees % 360;
		if (wrapped >= 180) {
			wrapped -= 360;
		}
		if (wrapped < -180) {
			wrapped += 360;
		}
		return wrapped;
	}

	/** Interpolates between two angles the short way round. */
	public static float rotLerp(float delta, float from, float to) {
		return from + delta * wrapDegrees(to - from);
	}
}
