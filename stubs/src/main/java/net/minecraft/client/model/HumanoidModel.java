// Stand-in for Minecraft's HumanoidModel: head (with hat), body, arms and legs on a 64x64 texture.
package net.minecraft.client.model;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.world.entity.HumanoidArm;

public class HumanoidModel<S> extends EntityModel<S> {
	public final ModelPart head;
	public final ModelPart hat;
	public final ModelPart body;
	public final ModelPart rightArm;
	public final ModelPart leftArm;
	public final ModelPart rightLeg;
	public final ModelPart leftLeg;

	public HumanoidModel(ModelPart root) {
		super(root);
		head = root.getChild("head");
		hat = head.getChild("hat");
		body = root.getChild("body");
		rightArm = root.getChild("right_arm");
		leftArm = root.getChild("left_arm");
		rightLeg = root.getChild("right_leg");
		leftLeg = root.getChild("left_leg");
	}

	/** Moves the stack into the arm's frame. */
	public void translateToHand(HumanoidArm arm, PoseStack poseStack) {
		(arm == HumanoidArm.RIGHT ? rightArm : leftArm).translateAndRotate(poseStack);
	}

	/** The part tree; {@code grow} pads every cube. */
	public static ModelPart createRoot(float grow) {
		return part(PartPose.ZERO, List.of(),
				"head", part(PartPose.ZERO, List.of(box(0, 0, -4, -8, -4, 8, 8, 8, grow, false)),
						"hat", part(PartPose.ZERO, List.of(box(32, 0, -4, -8, -4, 8, 8, 8, grow + 0.5F, false)))),
				"body", part(PartPose.ZERO, List.of(box(16, 16, -4, 0, -2, 8, 12, 4, grow, false))),
				"right_arm", part(PartPose.offset(-5, 2, 0), List.of(box(40, 16, -3, -2, -2, 4, 12, 4, grow, false))),
				"left_arm", part(PartPose.offset(5, 2, 0), List.of(box(40, 16, -1, -2, -2, 4, 12, 4, grow, true))),
				"right_leg", part(PartPose.offset(-2, 12, 0), List.of(box(0, 16, -2, 0, -2, 4, 12, 4, grow, false))),
				"left_leg", part(PartPose.offset(2, 12, 0), List.of(box(0, 16, -2, 0, -2, 4, 12, 4, grow, true))));
	}

	protected static ModelPart.Cube box(int u, int v, float x, float y, float z, float width, float height, float depth, float grow, boolean mirror) {
		return cube(u, v, x, y, z, width, height, depth, grow, mirror, 64, 64);
	}
}
