// Stand-in for Minecraft's PlayerModel: a humanoid model with an outer layer on body, arms and legs.
package net.minecraft.client.model.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

public class PlayerModel extends HumanoidModel<Object> {
	private final boolean slim;

	public PlayerModel(ModelPart root, boolean slim) {
		super(root);
		this.slim = slim;
	}

	public static ModelPart createRoot() {
		return createRoot(0, true);
	}
}
