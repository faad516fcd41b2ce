// Stand-in for Minecraft's ElytraModel: two wings spread from the back.
package net.minecraft.client.model;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class ElytraModel extends EntityModel<HumanoidRenderState> {
	public ElytraModel(ModelPart root) {
		super(root);
	}

	public static ModelPart createRoot() {
		return part(PartPose.ZERO, List.of(),
				"left_wing", part(PartPose.offsetAndRotation(5, 0, 0, 0.26F, 0, -0.26F), List.of(cube(22, 0, -10, 0, 0, 10, 20, 2, 1, false, 64, 32))),
				"right_wing", part(PartPose.offsetAndRotation(-5, 0, 0, 0.26F, 0, 0.26F), List.of(cube(22, 0, 0, 0, 0, 10, 20, 2, 1, true, 64, 32))));
	}
}
