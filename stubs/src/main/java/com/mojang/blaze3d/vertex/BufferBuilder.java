// Stand-in for Minecraft's BufferBuilder: keeps each vertex it is given (position and colour), so a run can print
// what would be drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
	public final List<float[]> vertices = new ArrayList<>();

	@Override
	public VertexConsumer addVertex(float x, float y, float z) {
		vertices.add(new float[] { x, y, z, 1 });
		return this;
	}

	@Override
	public VertexConsumer setColor(int red, int green, int blue, int alpha) {
		vertices.getLast()[3] = alpha / 255F;
		return this;
	}

	@Override
	public VertexConsumer setColor(int argb) {
		return setColor(0, 0, 0, argb >>> 24);
	}

	@Override
	public VertexConsumer setUv(float u, float v) {
		return this;
	}

	@Override
	public VertexConsumer setUv1(int u, int v) {
		return this;
	}

	@Override
	public VertexConsumer setUv2(int u, int v) {
		return this;
	}

	@Override
	public VertexConsumer setNormal(float x, float y, float z) {
		return this;
	}

	@Override
	public VertexConsumer setLineWidth(float width) {
		return this;
	}

	@Override
	public VertexConsumer setUv3(float u, float v) {
		return this;
	}
}
