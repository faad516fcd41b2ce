// Stand-in for Minecraft's IronGolemModel: head, body, long arms and legs on a 128x128 texture.
package net.minecraft.client.model.animal.golem;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/**
 * Builds the golem's part tree at rest on a 128 by 128 texture, with none of the limb swinging
 * Minecraft animates.
 */
public class IronGolemModel<S> extends EntityModel<S> {
	public IronGolemModel(ModelPart root) {
		super(root);
	}

	public static ModelPart createRoot() {
		return part(PartPose.ZERO, null,
				"head", part(PartPose.offset(0, -7, 0), box(0, 0, -4, -10, -4, 8, 10, 8, false)),
				"body", part(PartPose.offset(0, -7, 0), box(0, 40, -9, -2, -5, 18, 12, 10, false)),
				"right_arm", part(PartPose.offset(-11, -5, 0), box(60, 20, -2, -2, -3, 4, 28, 6, false)),
				"left_arm", part(PartPose.offset(11, -5, 0), box(60, 60, -2, -2, -3, 4, 28, 6, true)),
				"right_leg", part(PartPose.offset(-4, 11, 0), box(40, 0, -3, 0, -3, 6, 13, 6, false)),
				"left_leg", part(PartPose.offset(4, 11, 0), box(64, 0, -3, 0, -3, 6, 13, 6, true)));
	}

	private static ModelPart.Cube box(int u, int v, float x, float y, float z, float width, float height, float depth, boolean mirror) {
		return new ModelPart.Cube(u, v, x, y, z, width, height, depth, 0, mirror, 128, 128);
	}
}
