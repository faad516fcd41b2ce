// Stand-in for Minecraft's PlayerModel: a humanoid model with an outer layer on body, arms and legs.
package net.minecraft.client.model.player;

import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PlayerModel extends HumanoidModel<Object> {
	private final boolean slim;

	public PlayerModel(ModelPart root, boolean slim) {
		super(root);
		this.slim = slim;
	}

	/** The part tree, with three pixel wide arms when {@code slim}. */
	public static ModelPart createRoot(boolean slim) {
		float arm = slim ? 3 : 4;
		return part(PartPose.ZERO, List.of(),
				"head", part(PartPose.ZERO, List.of(box(0, 0, -4, -8, -4, 8, 8, 8, 0, false)),
						"hat", part(PartPose.ZERO, List.of(box(32, 0, -4, -8, -4, 8, 8, 8, 0.5F, false)))),
				"body", part(PartPose.ZERO, List.of(box(16, 16, -4, 0, -2, 8, 12, 4, 0, false)),
						"jacket", part(PartPose.ZERO, List.of(box(16, 32, -4, 0, -2, 8, 12, 4, 0.25F, false)))),
				"right_arm", limb(PartPose.offset(-5, 2, 0), 40, 16, 40, 32, "right_sleeve", 1 - arm, -2, arm),
				"left_arm", limb(PartPose.offset(5, 2, 0), 32, 48, 48, 48, "left_sleeve", -1, -2, arm),
				"right_leg", limb(PartPose.offset(-2, 12, 0), 0, 16, 0, 32, "right_pants", -2, 0, 4),
				"left_leg", limb(PartPose.offset(2, 12, 0), 16, 48, 0, 48, "left_pants", -2, 0, 4));
	}

	private static ModelPart limb(PartPose pose, int u, int v, int outerU, int outerV, String outer, float x, float y, float width) {
		return part(pose, List.of(box(u, v, x, y, -2, width, 12, 4, 0, false)),
				outer, part(PartPose.ZERO, List.of(box(outerU, outerV, x, y, -2, width, 12, 4, 0.25F, false))));
	}
}
