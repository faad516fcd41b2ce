// Stand-in for Minecraft's Items: the items the parts name.
package net.minecraft.world.item;

import net.minecraft.tags.ItemTags;

public final class Items {
	public static final Item AIR = new Item("minecraft:air");
	public static final Item IRON_SWORD = new Item("minecraft:iron_sword", ItemTags.SWORDS);

	private Items() {
	}
}
