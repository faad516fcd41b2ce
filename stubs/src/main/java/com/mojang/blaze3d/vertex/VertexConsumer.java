// Stand-in for Minecraft's VertexConsumer: takes a vertex and then its attributes.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3x2fc;
import org.joml.Vector2f;

public interface VertexConsumer {
	VertexConsumer addVertex(float x, float y, float z);

	VertexConsumer setColor(int red, int green, int blue, int alpha);

	VertexConsumer setColor(int argb);

	VertexConsumer setUv(float u, float v);

	VertexConsumer setUv1(int u, int v);

	VertexConsumer setUv2(int u, int v);

	VertexConsumer setNormal(float x, float y, float z);

	VertexConsumer setLineWidth(float width);

	VertexConsumer setUv3(float u, float v);

	/** A GUI vertex: a point of the GUI plane moved by the 2D pose. */
	default VertexConsumer addVertexWith2DPose(Matrix3x2fc pose, float x, float y) {
		Vector2f at = pose.transformPosition(x, y, new Vector2f());
		return addVertex(at.x, at.y, 0);
	}
}
