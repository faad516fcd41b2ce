// Stand-in for Minecraft's HumanoidMobRenderer: a humanoid mob with its armour, held items and head item.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public abstract class HumanoidMobRenderer<T extends LivingEntity, S extends HumanoidRenderState, M extends HumanoidModel<? super S>>
		extends AgeableMobRenderer<T, S, M> {
	protected HumanoidMobRenderer(M adultModel, M babyModel) {
		super(adultModel, babyModel);
		addLayer(new HumanoidArmorLayer<>(this, new HumanoidModel<>(HumanoidModel.createRoot(0.5F)), new HumanoidModel<>(HumanoidModel.createRoot(1))));
		addLayer(new ItemInHandLayer<>(this));
		addLayer(new CustomHeadLayer<>(this));
	}

	@Override
	public void extractRenderState(T entity, S state, float partialTicks) {
		super.extractRenderState(entity, state, partialTicks);
		extractHumanoidRenderState(entity, state);
	}

	public static void extractHumanoidRenderState(LivingEntity entity, HumanoidRenderState state) {
		state.mainArm = entity.getMainArm();
		boolean right = state.mainArm == HumanoidArm.RIGHT;
		state.rightHandItem = (right ? entity.getMainHandItem() : entity.getItemBySlot(EquipmentSlot.OFFHAND)).copy();
		state.leftHandItem = (right ? entity.getItemBySlot(EquipmentSlot.OFFHAND) : entity.getMainHandItem()).copy();
		state.headEquipment = entity.getItemBySlot(EquipmentSlot.HEAD).copy();
		state.chestEquipment = entity.getItemBySlot(EquipmentSlot.CHEST).copy();
		state.legsEquipment = entity.getItemBySlot(EquipmentSlot.LEGS).copy();
		state.feetEquipment = entity.getItemBySlot(EquipmentSlot.FEET).copy();
	}
}
