// Stand-in for Minecraft's EntityRenderDispatcher: the renderer of each entity type; one that only extracts the
// position for types without their own.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
	private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
	private final EntityRenderer<Entity, EntityRenderState> fallback = new EntityRenderer<>() {
		@Override
		public EntityRenderState createRenderState() {
			return new EntityRenderState();
		}
	};

	public void register(EntityType<?> type, EntityRenderer<?, ?> renderer) {
		renderers.put(type, renderer);
	}

	@SuppressWarnings("unchecked")
	public <E extends Entity> EntityRenderer<? super E, ?> getRenderer(E entity) {
		return (EntityRenderer<? super E, ?>) renderers.getOrDefault(entity.getType(), fallback);
	}
}
