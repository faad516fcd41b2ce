// Stand-in for Minecraft's ModelPart: a part of a model with its cubes, children and rest pose.
package net.minecraft.client.model.geom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ModelPart {
	public float x, y, z, xRot, yRot, zRot;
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
	}

	public boolean hasChild(String name) {
		return children.containsKey(name);
	}

	public ModelPart getChild(String name) {
		return children.get(name);
	}

	/** This part and every part under it. */
	public List<ModelPart> getAllParts() {
		List<ModelPart> parts = new ArrayList<>(List.of(this));
		children.values().forEach(child -> parts.addAll(child.getAllParts()));
		return parts;
	}

	public void render(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, int color) {
		if (visible) {
			poseStack.pushPose();
			place(poseStack);
			cubes.forEach(cube -> cube.compile(poseStack.last(), buffer, light, overlay, color));
			children.values().forEach(child -> child.render(poseStack, buffer, light, overlay, color));
			poseStack.popPose();
		}
	}

	/** Visits every cube of this part and its children; paths are "" here and "/child/..." below. */
	public void visit(PoseStack poseStack, Visitor visitor) {
		visit(poseStack, visitor, "");
	}

	private void visit(PoseStack poseStack, Visitor visitor, String path) {
		poseStack.pushPose();
		place(poseStack);
		for (int i = 0; i < cubes.size(); i++) {
			visitor.visit(poseStack.last(), path, i, cubes.get(i));
		}
		children.forEach((name, child) -> child.visit(poseStack, visitor, path + "/" + name));
		poseStack.popPose();
	}

	public void translateAndRotate(PoseStack poseStack) {
		place(poseStack);
	}

	private void place(PoseStack poseStack) {
		poseStack.translate(x / 16, y / 16, z / 16);
		poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
	}

	@FunctionalInterface
	public interface Visitor {
		void visit(PoseStack.Pose pose, String path, int index, Cube cube);
	}

	/** A textured box; its faces follow the usual box texture layout from (u, v). */
	public static class Cube {
		// Faces +x, -x, -y, +y, -z, +z: their corners (bit 1 max x, 2 max y, 4 max z) and normals.
		private static final int[][] CORNERS = { { 5, 1, 3, 7 }, { 0, 4, 6, 2 }, { 5, 4, 0, 1 }, { 3, 2, 6, 7 }, { 1, 0, 2, 3 }, { 4, 5, 7, 6 } };
		private static final int[][] NORMALS = { { 1, 0, 0 }, { -1, 0, 0 }, { 0, -1, 0 }, { 0, 1, 0 }, { 0, 0, -1 }, { 0, 0, 1 } };

		public final float minX, minY, minZ, maxX, maxY, maxZ;
		/** Each face's vertices as {x, y, z, u, v} in pixels and texture units, then its normal. */
		private final float[][][] faces = new float[6][5][];

		public Cube(int u, int v, float x, float y, float z, float width, float height, float depth,
				float grow, boolean mirror, float textureWidth, float textureHeight) {
			minX = x;
			minY = y;
			minZ = z;
			maxX = x + width;
			maxY = y + height;
			maxZ = z + depth;
			float[] xs = mirror ? new float[] { maxX + grow, minX - grow } : new float[] { minX - grow, maxX + grow };
			float[] ys = { minY - grow, maxY + grow }, zs = { minZ - grow, maxZ + grow };
			float w = (int) width, h = (int) height, d = (int) depth;
			float[][] rects = { { u + d + w, v + d, d, h }, { u, v + d, d, h }, { u + d, v, w, d },
					{ u + d + w, v + d, w, -d }, { u + d, v + d, w, h }, { u + d + w + d, v + d, w, h } };
			for (int face = 0; face < 6; face++) {
				float[] r = rects[face];
				float[][] uvs = { { r[0] + r[2], r[1] }, { r[0], r[1] }, { r[0], r[1] + r[3] }, { r[0] + r[2], r[1] + r[3] } };
				for (int i = 0; i < 4; i++) {
					int corner = CORNERS[face][i];
					// A mirrored face runs its vertices the other way round.
					faces[face][mirror ? 3 - i : i] = new float[] { xs[corner & 1], ys[corner >> 1 & 1], zs[corner >> 2 & 1],
							uvs[i][0] / textureWidth, uvs[i][1] / textureHeight };
				}
				faces[face][4] = new float[] { mirror ? -NORMALS[face][0] : NORMALS[face][0], NORMALS[face][1], NORMALS[face][2] };
			}
		}

		/** Emits each face's four vertices, posed. */
		public void compile(PoseStack.Pose pose, VertexConsumer buffer, int light, int overlay, int color) {
			for (float[][] face : faces) {
				Vector3f normal = pose.normal().transform(face[4][0], face[4][1], face[4][2], new Vector3f());
				for (int i = 0; i < 4; i++) {
					Vector3f at = pose.pose().transformPosition(face[i][0] / 16, face[i][1] / 16, face[i][2] / 16, new Vector3f());
					buffer.addVertex(at.x, at.y, at.z).setColor(color).setUv(face[i][3], face[i][4])
							.setUv1(overlay & 0xFFFF, overlay >> 16).setUv2(light & 0xFFFF, light >> 16).setNormal(normal.x, normal.y, normal.z);
				}
			}
		}
	}
}
