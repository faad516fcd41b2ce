// Stand-in for Minecraft's LivingEntity: plain, with the members the parts read.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public class LivingEntity extends Entity {
	public float yBodyRot;
	public float yBodyRotO;
	public float yHeadRot;
	public float yHeadRotO;
	public int hurtTime;
	public int deathTime;
	public final WalkAnimationState walkAnimation = new WalkAnimationState();
	private final SwingState swingState = new SwingState();
	private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

	public LivingEntity() {
	}

	public LivingEntity(EntityType<?> type) {
		super(type);
	}

	public boolean isBaby() {
		return false;
	}

	/** Starts a swing of the hand that lasts the given ticks. */
	public void swing(InteractionHand hand, int duration, boolean updateSelf) {
		swingState.hand = hand;
		swingState.duration = duration;
		swingState.time = 0;
	}

	public ItemStack getItemBySlot(EquipmentSlot slot) {
		return items.getOrDefault(slot, ItemStack.EMPTY);
	}

	public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
		items.put(slot, stack);
	}

	public ItemStack getMainHandItem() {
		return getItemBySlot(EquipmentSlot.MAINHAND);
	}

	public void setItemInHand(InteractionHand hand, ItemStack stack) {
		setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
	}

	/** The swing in progress: its hand (null when none) and its ticks so far. */
	public static class SwingState {
		public InteractionHand hand;
		public int time;
		public int duration;

		public void tick() {
			if (hand != null && ++time >= duration) {
				hand = null;
				time = 0;
			}
		}
	}
}
