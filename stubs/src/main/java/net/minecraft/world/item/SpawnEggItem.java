// Stand-in for Minecraft's SpawnEggItem: the egg made for an entity type, if one was.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
	private static final Map<EntityType<?>, SpawnEggItem> BY_ID = new HashMap<>();

	public SpawnEggItem(String name, EntityType<?> type) {
		super(name);
		BY_ID.put(type, this);
	}

	public static Optional<Item> byId(EntityType<?> type) {
		return Optional.ofNullable(BY_ID.get(type));
	}
}
