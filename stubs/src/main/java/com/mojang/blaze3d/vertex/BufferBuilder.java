// Stand-in for Minecraft's BufferBuilder: keeps every vertex it is given (position and colour), so a run can print
// what would be drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
	private final List<Vertex> vertices = new ArrayList<>();

	public List<Vertex> vertices() {
		return vertices;
	}

	@Override
	public VertexConsumer addVertex(float x, float y, float z) {
		vertices.add(new Vertex(x, y, z));
		return this;
	}

	@Override
	public VertexConsumer setColor(int red, int green, int blue, int alpha) {
		return setColor(alpha << 24 | red << 16 | green << 8 | blue);
	}

	@Override
	public VertexConsumer setColor(int argb) {
		vertices.getLast().color = argb;
		return this;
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

	/** A kept vertex: its position and colour. */
	public static final class Vertex {
		public final float x, y, z;
		public int color = -1;

		Vertex(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}
	}
}
