// Stand-in for Minecraft's ScreenRectangle: a rectangle of GUI pixels.
package net.minecraft.client.gui.navigation;

import javax.annotation.Nullable;

import org.joml.Matrix3x2fc;
import org.joml.Vector2f;

public record ScreenRectangle(int left, int top, int width, int height) {
	/** The rectangle the two corners span once moved by the pose. */
	public ScreenRectangle transformAxisAligned(Matrix3x2fc pose) {
		Vector2f a = pose.transformPosition(left, top, new Vector2f());
		Vector2f b = pose.transformPosition(left + width, top + height, new Vector2f());
		int x = (int) Math.min(a.x, b.x), y = (int) Math.min(a.y, b.y);
		return new ScreenRectangle(x, y, (int) Math.max(a.x, b.x) - x, (int) Math.max(a.y, b.y) - y);
	}

	/** The part both cover, or null when they don't meet. */
	@Nullable
	public ScreenRectangle intersection(ScreenRectangle other) {
		int x = Math.max(left, other.left), y = Math.max(top, other.top);
		int right = Math.min(left + width, other.left + other.width), bottom = Math.min(top + height, other.top + other.height);
		return x < right && y < bottom ? new ScreenRectangle(x, y, right - x, bottom - y) : null;
	}
}
