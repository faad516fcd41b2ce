// Stand-in for Minecraft's Item: a registered kind of item, with the tags it is in.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class Item {
	private final String name;
	private final Set<TagKey<Item>> tags;

	@SafeVarargs
	public Item(String name, TagKey<Item>... tags) {
		this.name = name;
		this.tags = Set.of(tags);
	}

	public boolean is(TagKey<Item> tag) {
		return tags.contains(tag);
	}

	@Override
	public String toString() {
		return name;
	}
}
