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
	private ItemStack useItem = ItemStack.EMPTY;
	private HumanoidArm mainArm = HumanoidArm.RIGHT;
	private Pose pose = Pose.STANDING;
	private boolean baby;
	private int arrowCount;
	public boolean inWater;
	public float swimAmount;

	public LivingEntity() {
	}

	public LivingEntity(EntityType<?> type) {
		super(type);
	}

	public boolean isBaby() {
		return baby;
	}

	public void setBaby(boolean baby) {
		this.baby = baby;
	}

	public boolean isAlive() {
		return !isRemoved() && deathTime == 0;
	}

	public float getScale() {
		return 1;
	}

	public boolean isCrouching() {
		return pose == Pose.CROUCHING;
	}

	public boolean isInWater() {
		return inWater;
	}

	public float getSwimAmount(float partialTicks) {
		return swimAmount;
	}

	/** Eyes stand at 85% of the box height, at a fifth of it while swimming. */
	public float getEyeHeight(Pose pose) {
		return getBbHeight() * (pose == Pose.SWIMMING ? 0.2F : 0.85F);
	}

	public HumanoidArm getMainArm() {
		return mainArm;
	}

	public void setMainArm(HumanoidArm mainArm) {
		this.mainArm = mainArm;
	}

	/** Starts a swing of the hand that lasts the given ticks. */
	public void swing(InteractionHand hand, int duration, boolean updateSelf) {
		swingState.hand = hand;
		swingState.duration = duration;
		swingState.time = 0;
	}

	/** How far through its swing the arm is, 0 to 1. */
	public float getSwingAnimation(float partialTicks) {
		return swingState.hand == null ? 0 : (swingState.time + partialTicks) / swingState.duration;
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
		setItemSlot(slotOf(hand), stack);
	}

	/** Starts using what the hand holds (blocking, eating, drawing a bow) until the game stops it. */
	public void startUsingItem(InteractionHand hand) {
		useItem = getItemBySlot(slotOf(hand));
	}

	private static EquipmentSlot slotOf(InteractionHand hand) {
		return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
	}

	public boolean isUsingItem() {
		return !useItem.isEmpty();
	}

	public ItemStack getUseItem() {
		return useItem;
	}

	public int getArrowCount() {
		return arrowCount;
	}

	public void setArrowCount(int count) {
		arrowCount = count;
	}

	/** Moves, walks the legs as far as it moved, and swings on. */
	@Override
	public void tick() {
		super.tick();
		float moved = (float) Math.hypot(getX() - xo, getZ() - zo);
		walkAnimation.update(Math.min(moved * 4, 1), 0.4F, isBaby() ? 3 : 1);
		swingState.tick();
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
