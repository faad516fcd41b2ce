// Stand-in for Minecraft's EntityType: a registered kind of entity with its spawn category.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class EntityType<T> {
	public static final EntityType<?> ZOMBIE = register("zombie", MobCategory.MONSTER, 0.6F, 1.95F);
	public static final EntityType<?> SKELETON = register("skeleton", MobCategory.MONSTER, 0.6F, 1.99F);
	public static final EntityType<?> CREEPER = register("creeper", MobCategory.MONSTER, 0.6F, 1.7F);
	public static final EntityType<?> CHICKEN = register("chicken", MobCategory.CREATURE, 0.4F, 0.7F);
	public static final EntityType<?> COW = register("cow", MobCategory.CREATURE, 0.9F, 1.4F);
	public static final EntityType<?> IRON_GOLEM = register("iron_golem", MobCategory.MISC, 1.4F, 2.7F);
	public static final EntityType<?> PLAYER = register("player", MobCategory.MISC, 0.6F, 1.8F);
	public static final EntityType<?> ARROW = register("arrow", MobCategory.MISC, 0.5F, 0.5F);

	private final MobCategory category;
	private final float width;
	private final float height;

	private EntityType(MobCategory category, float width, float height) {
		this.category = category;
		this.width = width;
		this.height = height;
	}

	private static <T> EntityType<T> register(String name, MobCategory category, float width, float height) {
		EntityType<T> type = new EntityType<>(category, width, height);
		BuiltInRegistries.ENTITY_TYPE.register(Identifier.fromNamespaceAndPath(Identifier.DEFAULT_NAMESPACE, name), type);
		return type;
	}

	/** Runs the registrations above; called when the registry is first used. */
	public static void bootstrap() {
	}

	public MobCategory getCategory() {
		return category;
	}

	/** The width of the entity's bounding box, in blocks. */
	public float getWidth() {
		return width;
	}

	/** The stand-in makes entities with their constructors: no type makes one by itself. */
	public @Nullable Entity create(Level level, EntitySpawnReason reason) {
		return null;
	}

	public float getHeight() {
		return height;
	}

	@Override
	public String toString() {
		return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
	}
}
