// Stand-in for Minecraft's ZombieModel: a humanoid model.
package net.minecraft.client.model.monster.zombie;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

public class ZombieModel<S> extends HumanoidModel<S> {
	public ZombieModel(ModelPart root) {
		super(root);
	}
}
