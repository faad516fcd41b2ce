// Stand-in for Minecraft's ItemStack: an item and a count.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
	private final Item item;
	private final int count;

	public ItemStack(Item item) {
		this(item, 1);
	}

	public ItemStack(Item item, int count) {
		this.item = item;
		this.count = count;
	}

	public Item getItem() {
		return item;
	}

	public boolean isEmpty() {
		return count <= 0 || item == Items.AIR;
	}

	public boolean is(TagKey<Item> tag) {
		return item.is(tag);
	}

	/** How many ticks a swing with it lasts. */
	public int getAttackAnimation() {
		return 6;
	}

	public ItemStack copy() {
		return isEmpty() ? EMPTY : new ItemStack(item, count);
	}

	@Override
	public String toString() {
		return count + " " + item;
	}
}
