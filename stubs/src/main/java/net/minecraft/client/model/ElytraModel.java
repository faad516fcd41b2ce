// Stand-in for Minecraft's ElytraModel: two wings spread from the back.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

/**
 * Two fixed wings, without the flight animation Minecraft's model applies.
 */
public class ElytraModel extends EntityModel<HumanoidRenderState> {
	public ElytraModel() {
		super(part(PartPose.ZERO, null,
				"left_wing", part(new PartPose(5, 0, 0, 0.26F, 0, -0.26F, 1, 1, 1), new ModelPart.Cube(22, 0, -10, 0, 0, 10, 20, 2, 1, false, 64, 32)),
				"right_wing", part(new PartPose(-5, 0, 0, 0.26F, 0, 0.26F, 1, 1, 1), new ModelPart.Cube(22, 0, 0, 0, 0, 10, 20, 2, 1, true, 64, 32))));
	}
}
