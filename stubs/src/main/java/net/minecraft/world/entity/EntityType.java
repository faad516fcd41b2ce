// Stand-in for Minecraft's EntityType: a registered kind of entity with its spawn category.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class EntityType<T> {
	public static final EntityType<?> ZOMBIE = register("zombie", MobCategory.MONSTER);
	public static final EntityType<?> SKELETON = register("skeleton", MobCategory.MONSTER);
	public static final EntityType<?> CREEPER = register("creeper", MobCategory.MONSTER);
	public static final EntityType<?> CHICKEN = register("chicken", MobCategory.CREATURE);
	public static final EntityType<?> COW = register("cow", MobCategory.CREATURE);
	public static final EntityType<?> IRON_GOLEM = register("iron_golem", MobCategory.MISC);
	public static final EntityType<?> PLAYER = register("player", MobCategory.MISC);

	private final MobCategory category;

	public EntityType(MobCategory category) {
		this.category = category;
	}

	private static <T> EntityType<T> register(String name, MobCategory category) {
		EntityType<T> type = new EntityType<>(category);
		BuiltInRegistries.ENTITY_TYPE.register(Identifier.fromNamespaceAndPath(Identifier.DEFAULT_NAMESPACE, name), type);
		return type;
	}

	/** Runs the registrations above; called when the registry is first used. */
	public static void bootstrap() {
	}

	public MobCategory getCategory() {
		return category;
	}

	@Override
	public String toString() {
		return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
	}
}
