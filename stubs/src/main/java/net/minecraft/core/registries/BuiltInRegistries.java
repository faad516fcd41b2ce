// Stand-in for Minecraft's BuiltInRegistries: the registries filled by the game itself, not by data packs.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
	public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);

	static {
		EntityType.bootstrap();
	}

	private BuiltInRegistries() {
	}
}
