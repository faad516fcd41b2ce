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

	/** A part at its rest pose with one cube (or none); children are given as name, part pairs. */
	protected static ModelPart part(PartPose pose, ModelPart.Cube cube, Object... children) {
		Map<String, ModelPart> named = new LinkedHashMap<>();
		for (int i = 0; i < children.length; i += 2) {
			named.put((String) children[i], (ModelPart) children[i + 1]);
		}
		ModelPart part = new ModelPart(cube == null ? List.of() : List.of(cube), named);
		part.setInitialPose(pose);
		return part;
	}
}
