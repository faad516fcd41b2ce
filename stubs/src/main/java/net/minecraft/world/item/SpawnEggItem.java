// Stand-in for Minecraft's SpawnEggItem: the stand-in game has no spawn eggs.
package net.minecraft.world.item;

import java.util.Optional;

import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
	private SpawnEggItem(String name) {
		super(name);
	}

	public static Optional<Item> byId(EntityType<?> type) {
		return Optional.empty();
	}
}
