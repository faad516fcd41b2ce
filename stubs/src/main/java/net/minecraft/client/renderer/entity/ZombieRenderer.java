// Stand-in for Minecraft's ZombieRenderer: a zombie with its armour, held items and head item.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.monster.zombie.ZombieModel;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.monster.zombie.Zombie;

public class ZombieRenderer extends AgeableMobRenderer<Zombie, HumanoidRenderState, ZombieModel<HumanoidRenderState>> {
	public ZombieRenderer() {
		// Both come from one recipe, so babies match adults, unlike Minecraft's own baby model.
		super(new ZombieModel<>(HumanoidModel.createRoot(0)), new ZombieModel<>(HumanoidModel.createRoot(0)), "zombie/zombie");
		addLayer(new HumanoidArmorLayer<>(this));
		addLayer(new ItemInHandLayer<>(this));
		addLayer(new CustomHeadLayer<>(this));
	}

	@Override
	public HumanoidRenderState createRenderState() {
		return new HumanoidRenderState();
	}
}
