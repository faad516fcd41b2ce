// Stand-in for Minecraft's HumanoidRenderState: a humanoid's held items and worn pieces for one frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public class HumanoidRenderState extends LivingEntityRenderState {
	public HumanoidArm mainArm = HumanoidArm.RIGHT;
	public ItemStack rightHandItem = ItemStack.EMPTY;
	public ItemStack leftHandItem = ItemStack.EMPTY;
	public ItemStack headEquipment = ItemStack.EMPTY;
	public ItemStack chestEquipment = ItemStack.EMPTY;
	public ItemStack legsEquipment = ItemStack.EMPTY;
	public ItemStack feetEquipment = ItemStack.EMPTY;
}
