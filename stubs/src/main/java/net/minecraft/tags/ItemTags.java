// Stand-in for Minecraft's ItemTags: the item tags the parts name.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
	public static final TagKey<Item> SWORDS = new TagKey<>(Registries.ITEM, Identifier.fromNamespaceAndPath("minecraft", "swords"));

	private ItemTags() {
	}
}
