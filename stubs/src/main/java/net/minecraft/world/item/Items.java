// Stand-in for Minecraft's Items: the items the parts name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;

public final class Items {
	public static final Item AIR = register("air");
	public static final Item IRON_SWORD = register("iron_sword", ItemTags.SWORDS);
	public static final Item IRON_CHESTPLATE = register("iron_chestplate");
	public static final Item ELYTRA = register("elytra");
	public static final Item CARVED_PUMPKIN = register("carved_pumpkin");

	private Items() {
	}

	@SafeVarargs
	private static Item register(String path, TagKey<Item>... tags) {
		Item item = new Item(Identifier.DEFAULT_NAMESPACE + ":" + path, tags);
		BuiltInRegistries.ITEM.register(Identifier.fromNamespaceAndPath(Identifier.DEFAULT_NAMESPACE, path), item);
		return item;
	}

	/** Runs the registrations above; called when the registry is first used. */
	public static void bootstrap() {
	}
}
