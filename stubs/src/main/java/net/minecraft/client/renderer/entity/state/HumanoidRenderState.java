// Stand-in for Minecraft's HumanoidRenderState: a humanoid's held items and worn pieces.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.ItemStack;

public class HumanoidRenderState extends LivingEntityRenderState {
	public ItemStack rightHandItem = ItemStack.EMPTY, headEquipment = ItemStack.EMPTY, chestEquipment = ItemStack.EMPTY, legsEquipment = ItemStack.EMPTY;
}
