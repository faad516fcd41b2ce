// Stand-in for Minecraft's HumanoidModel: head (with hat), body, arms and legs on a 64x64 texture.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.world.entity.HumanoidArm;

public class HumanoidModel<S> extends EntityModel<S> {
	public HumanoidModel(ModelPart root) {
		super(root);
	}

	/** Moves the stack into the arm's frame. */
	public void translateToHand(HumanoidArm arm, PoseStack poseStack) {
		root.getChild(arm == HumanoidArm.RIGHT ? "right_arm" : "left_arm").translateAndRotate(poseStack);
	}

	/** The part tree; {@code grow} pads every cube. */
	public static ModelPart createRoot(float grow) {
		return createRoot(grow, false);
	}

	/** With {@code wear}, body, arms and legs have an outer layer, as a player's do. */
	protected static ModelPart createRoot(float grow, boolean wear) {
		return part(PartPose.ZERO, null,
				"head", part(PartPose.ZERO, box(0, 0, -4, -8, 8, grow, false),
						"hat", part(PartPose.ZERO, box(32, 0, -4, -8, 8, grow + 0.5F, false))),
				"body", limb(PartPose.ZERO, 16, 16, -4, 0, 8, grow, false, wear ? "jacket" : null, 16, 32),
				"right_arm", limb(PartPose.offset(-5, 2, 0), 40, 16, -3, -2, 4, grow, false, wear ? "right_sleeve" : null, 40, 32),
				"left_arm", limb(PartPose.offset(5, 2, 0), wear ? 32 : 40, wear ? 48 : 16, -1, -2, 4, grow, !wear, wear ? "left_sleeve" : null, 48, 48),
				"right_leg", limb(PartPose.offset(-2, 12, 0), 0, 16, -2, 0, 4, grow, false, wear ? "right_pants" : null, 0, 32),
				"left_leg", limb(PartPose.offset(2, 12, 0), wear ? 16 : 0, wear ? 48 : 16, -2, 0, 4, grow, !wear, wear ? "left_pants" : null, 0, 48));
	}

	/** A limb (or body) 12 high and 4 deep, with its outer layer when {@code outer} names one. */
	private static ModelPart limb(PartPose pose, int u, int v, float x, float y, float width, float grow, boolean mirror,
			String outer, int outerU, int outerV) {
		ModelPart.Cube cube = new ModelPart.Cube(u, v, x, y, -2, width, 12, 4, grow, mirror, 64, 64);
		return outer == null ? part(pose, cube)
				: part(pose, cube, outer, part(PartPose.ZERO, new ModelPart.Cube(outerU, outerV, x, y, -2, width, 12, 4, grow + 0.25F, false, 64, 64)));
	}

	private static ModelPart.Cube box(int u, int v, float xz, float y, float size, float grow, boolean mirror) {
		return new ModelPart.Cube(u, v, xz, y, xz, size, size, size, grow, mirror, 64, 64);
	}
}
