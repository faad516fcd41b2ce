// Stand-in for Minecraft's ZombieRenderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.monster.zombie.ZombieModel;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.zombie.Zombie;

public class ZombieRenderer extends HumanoidMobRenderer<Zombie, HumanoidRenderState, ZombieModel<HumanoidRenderState>> {
	private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(Identifier.DEFAULT_NAMESPACE, "textures/entity/zombie/zombie.png");

	public ZombieRenderer() {
		super(new ZombieModel<>(HumanoidModel.createRoot(0)), new ZombieModel<>(HumanoidModel.createRoot(0)));
	}

	@Override
	public HumanoidRenderState createRenderState() {
		return new HumanoidRenderState();
	}

	@Override
	public Identifier getTextureLocation(HumanoidRenderState state) {
		return TEXTURE;
	}
}
