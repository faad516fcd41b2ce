// Stand-in for Minecraft's ModelPart: a part of a model with its cubes, children and rest pose.
package net.minecraft.client.model.geom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ModelPart {
	public float x, y, z;
	public float xRot, yRot, zRot;
	public float xScale = 1, yScale = 1, zScale = 1;
	public boolean visible = true;
	private final List<Cube> cubes;
	private final Map<String, ModelPart> children;
	private PartPose initialPose = PartPose.ZERO;

	public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
		this.cubes = cubes;
		this.children = children;
	}

	public PartPose getInitialPose() {
		return initialPose;
	}

	/** Sets the rest pose and moves the part to it. */
	public void setInitialPose(PartPose pose) {
		initialPose = pose;
		x = pose.x();
		y = pose.y();
		z = pose.z();
		xRot = pose.xRot();
		yRot = pose.yRot();
		zRot = pose.zRot();
		xScale = pose.xScale();
		yScale = pose.yScale();
		zScale = pose.zScale();
	}

	public boolean hasChild(String name) {
		return children.containsKey(name);
	}

	public ModelPart getChild(String name) {
		ModelPart child = children.get(name);
		if (child == null) {
			throw new NoSuchElementException("Can't find part " + name);
		}
		return child;
	}

	/** This part and every part under it. */
	public List<ModelPart> getAllParts() {
		List<ModelPart> parts = new ArrayList<>();
		parts.add(this);
		children.values().forEach(child -> parts.addAll(child.getAllParts()));
		return parts;
	}

	public void translateAndRotate(PoseStack poseStack) {
		poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
		if (xRot != 0 || yRot != 0 || zRot != 0) {
			poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
		}
		if (xScale != 1 || yScale != 1 || zScale != 1) {
			poseStack.scale(xScale, yScale, zScale);
		}
	}

	public void render(PoseStack poseStack, VertexConsumer buffer, int light, int overlay) {
		render(poseStack, buffer, light, overlay, -1);
	}

	public void render(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, int color) {
		if (!visible) {
			return;
		}
		poseStack.pushPose();
		translateAndRotate(poseStack);
		for (Cube cube : cubes) {
			cube.compile(poseStack.last(), buffer, light, overlay, color);
		}
		for (ModelPart child : children.values()) {
			child.render(poseStack, buffer, light, overlay, color);
		}
		poseStack.popPose();
	}

	/** Visits every cube of this part and its children; paths are "" here and "/child/..." below. */
	public void visit(PoseStack poseStack, Visitor visitor) {
		visit(poseStack, visitor, "");
	}

	private void visit(PoseStack poseStack, Visitor visitor, String path) {
		poseStack.pushPose();
		translateAndRotate(poseStack);
		for (int i = 0; i < cubes.size(); i++) {
			visitor.visit(poseStack.last(), path, i, cubes.get(i));
		}
		children.forEach((name, child) -> child.visit(poseStack, visitor, path + "/" + name));
		poseStack.popPose();
	}

	@FunctionalInterface
	public interface Visitor {
		void visit(PoseStack.Pose pose, String path, int index, Cube cube);
	}

	/** A textured box; its faces follow the usual box texture layout from (texU, texV). */
	public static final class Cube {
		// Faces: +x, -x, -y, +y, -z, +z. Corners are indexed by bits: 1 = max x, 2 = max y, 4 = max z.
		private static final int[][] CORNERS = { { 5, 1, 3, 7 }, { 0, 4, 6, 2 }, { 5, 4, 0, 1 }, { 3, 2, 6, 7 }, { 1, 0, 2, 3 }, { 4, 5, 7, 6 } };
		private static final float[][] NORMALS = { { 1, 0, 0 }, { -1, 0, 0 }, { 0, -1, 0 }, { 0, 1, 0 }, { 0, 0, -1 }, { 0, 0, 1 } };

		public final float minX, minY, minZ;
		public final float maxX, maxY, maxZ;
		/** Each face's four vertices as {x, y, z, u, v} in pixels and texture units, and its normal. */
		private final float[][][] faces = new float[6][4][];
		private final float[][] normals = new float[6][];

		public Cube(int texU, int texV, float x, float y, float z, float width, float height, float depth,
				float growX, float growY, float growZ, boolean mirror, float textureWidth, float textureHeight) {
			minX = x;
			minY = y;
			minZ = z;
			maxX = x + width;
			maxY = y + height;
			maxZ = z + depth;
			float[] xs = mirror ? new float[] { maxX + growX, minX - growX } : new float[] { minX - growX, maxX + growX };
			float[] ys = { minY - growY, maxY + growY };
			float[] zs = { minZ - growZ, maxZ + growZ };
			float w = (int) width, h = (int) height, d = (int) depth;
			float[][] rects = {
					{ texU + d + w, texV + d, d, h }, { texU, texV + d, d, h },
					{ texU + d, texV, w, d }, { texU + d + w, texV + d, w, -d },
					{ texU + d, texV + d, w, h }, { texU + d + w + d, texV + d, w, h } };
			for (int face = 0; face < 6; face++) {
				float[] r = rects[face];
				float[][] uvs = { { r[0] + r[2], r[1] }, { r[0], r[1] }, { r[0], r[1] + r[3] }, { r[0] + r[2], r[1] + r[3] } };
				for (int i = 0; i < 4; i++) {
					int corner = CORNERS[face][i];
					float[] uv = uvs[i];
					// A mirrored face runs its vertices the other way round.
					int at = mirror ? 3 - i : i;
					faces[face][at] = new float[] { xs[corner & 1], ys[corner >> 1 & 1], zs[corner >> 2 & 1], uv[0] / textureWidth, uv[1] / textureHeight };
				}
				normals[face] = new float[] { mirror ? -NORMALS[face][0] : NORMALS[face][0], NORMALS[face][1], NORMALS[face][2] };
			}
		}

		/** Emits each face's four vertices, posed. */
		public void compile(PoseStack.Pose pose, VertexConsumer buffer, int light, int overlay, int color) {
			Vector3f normal = new Vector3f();
			Vector3f position = new Vector3f();
			for (int face = 0; face < 6; face++) {
				pose.normal().transform(normals[face][0], normals[face][1], normals[face][2], normal);
				for (float[] vertex : faces[face]) {
					pose.pose().transformPosition(vertex[0] / 16.0F, vertex[1] / 16.0F, vertex[2] / 16.0F, position);
					buffer.addVertex(position.x, position.y, position.z).setColor(color).setUv(vertex[3], vertex[4])
							.setUv1(overlay & 0xFFFF, overlay >> 16 & 0xFFFF).setUv2(light & 0xFFFF, light >> 16 & 0xFFFF)
							.setNormal(normal.x, normal.y, normal.z);
				}
			}
		}
	}
}
