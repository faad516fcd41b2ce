// Stand-in for Minecraft's PlayerCapeModel: a cape hanging from the top of the back.
package net.minecraft.client.model.player;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerCapeModel extends EntityModel<AvatarRenderState> {
	public final ModelPart cape;

	public PlayerCapeModel() {
		super(part(PartPose.ZERO, null, "cape", part(PartPose.offset(0, 0, 2), new ModelPart.Cube(0, 0, -5, 0, -1, 10, 16, 1, 0, false, 64, 32))));
		cape = root.getChild("cape");
	}
}
