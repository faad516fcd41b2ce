// Stand-in for Minecraft's EntityRenderDispatcher: the renderer of an entity; without renderers of their own,
// entities get one that extracts a plain render state.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
	private final EntityRenderer<Entity, EntityRenderState> fallback = new EntityRenderer<>() {
		@Override
		public EntityRenderState createRenderState() {
			return new EntityRenderState();
		}
	};

	public <E extends Entity> EntityRenderer<? super E, ?> getRenderer(E entity) {
		return fallback;
	}
}
