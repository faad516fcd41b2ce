// Stand-in for GeckoLib's GeoBone: a bone's pivot and cubes (model pixels, y up), children and animated pose.
package com.geckolib.cache.model;

import java.util.ArrayList;
import java.util.List;

import com.geckolib.animation.state.BoneSnapshot;
import com.geckolib.renderer.base.RenderPassInfo;
import com.geckolib.util.RenderUtil;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import javax.annotation.Nullable;
import net.minecraft.client.model.geom.ModelPart;

/**
 * A node of a bone tree: constructing a bone with a parent appends it to that parent's children,
 * so the tree is built by construction order and children render in the order they were created.
 */
public class GeoBone {
	private final String name;
	@Nullable
	private final GeoBone parent;
	/**
	 * children() hands out this live list, so lookups such as BakedGeoModel.getBone see children
	 * added after the parent was built.
	 */
	private final List<GeoBone> children = new ArrayList<>();
	/**
	 * The array passed to the constructor is kept as is, so later writes to it by the caller
	 * change this bone's pivot.
	 */
	public final float[] pivot;
	private final List<ModelPart.Cube> cubes;
	/**
	 * Public and replaceable; renderChildren reads it on each call, so a new snapshot takes effect
	 * on the next draw.
	 */
	public BoneSnapshot frameSnapshot = new BoneSnapshot();

	public GeoBone(String name, @Nullable GeoBone parent, float[] pivot, List<ModelPart.Cube> cubes) {
		this.name = name;
		this.parent = parent;
		this.pivot = pivot;
		this.cubes = cubes;
		if (parent != null) parent.children.add(this);
	}

	public String name() { return name; }
	@Nullable
	public GeoBone parent() { return parent; }
	public List<GeoBone> children() { return children; }

	public void render(RenderPassInfo<?> info, PoseStack poseStack, VertexConsumer buffer, int light, int overlay, int colour) {
		// Draws only this bone's own cubes with the current top pose; it neither pushes nor moves
		// the matrix, so the caller must position it first.
		for (ModelPart.Cube cube : cubes) cube.compile(poseStack.last(), buffer, light, overlay, colour);
	}

	public void renderChildren(RenderPassInfo<?> info, PoseStack poseStack, VertexConsumer buffer, int light, int overlay, int colour) {
		// Hiding children skips the whole subtree below this bone, while the bone's own cubes have
		// already been drawn by the caller.
		if (frameSnapshot.areChildrenHidden()) return;
		for (GeoBone child : children) {
			// Each child gets its own pushed copy, so its transform stacks on this bone's but
			// never leaks into its siblings; the recursion below accumulates every ancestor's
			// transform.
			poseStack.pushPose();
			RenderUtil.prepMatrixForBoneAndUpdateListeners(poseStack, child, info);
			child.render(info, poseStack, buffer, light, overlay, colour);
			child.renderChildren(info, poseStack, buffer, light, overlay, colour);
			poseStack.popPose();
		}
	}
}
