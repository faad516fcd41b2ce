// Stand-in for Minecraft's PoseStack: a stack of poses, each a position matrix and a normal matrix.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import com.mojang.math.Axis;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Quaternionfc;

public class PoseStack {
	private final Deque<Pose> poses = new ArrayDeque<>(List.of(new Pose(new Matrix4f(), new Matrix3f())));

	public void pushPose() {
		poses.push(new Pose(new Matrix4f(last().pose), new Matrix3f(last().normal)));
	}

	public void popPose() {
		poses.pop();
	}

	public Pose last() {
		return poses.peek();
	}

	public void translate(float x, float y, float z) {
		last().pose.translate(x, y, z);
	}

	public void scale(float x, float y, float z) {
		last().pose.scale(x, y, z);
		// A uniform scale leaves the normals as they are.
		if (x != y || y != z) {
			last().normal.scale(1 / x, 1 / y, 1 / z);
		}
	}

	public void mulPose(Quaternionfc rotation) {
		last().pose.rotate(rotation);
		last().normal.rotate(rotation);
	}

	public void rotateDegrees(Axis axis, float degrees) {
		mulPose(axis.rotationDegrees(degrees));
	}

	public void mulPose(Matrix4fc matrix) {
		last().pose.mul(matrix);
		last().normal.mul(new Matrix3f(matrix).invert().transpose());
	}

	/** One pose of the stack. */
	public record Pose(Matrix4f pose, Matrix3f normal) {
	}
}
