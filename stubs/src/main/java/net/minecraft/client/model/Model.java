// Stand-in for Minecraft's Model: a tree of parts drawn from its root.
package net.minecraft.client.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public abstract class Model<S> {
	protected final ModelPart root;

	protected Model(ModelPart root) {
		this.root = root;
	}

	public final ModelPart root() {
		return root;
	}

	public final void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, int color) {
		root.render(poseStack, buffer, light, overlay, color);
	}

	/** A part at its rest pose with the given cubes; children are given as name, part pairs. */
	protected static ModelPart part(PartPose pose, List<ModelPart.Cube> cubes, Object... children) {
		Map<String, ModelPart> named = new LinkedHashMap<>();
		for (int i = 0; i < children.length; i += 2) {
			named.put((String) children[i], (ModelPart) children[i + 1]);
		}
		ModelPart part = new ModelPart(cubes, named);
		part.setInitialPose(pose);
		return part;
	}

	/** A cube at (u, v) of a texture of the given size. */
	protected static ModelPart.Cube cube(int u, int v, float x, float y, float z, float width, float height, float depth,
			float grow, boolean mirror, float textureWidth, float textureHeight) {
		return new ModelPart.Cube(u, v, x, y, z, width, height, depth, grow, grow, grow, mirror, textureWidth, textureHeight);
	}
}
