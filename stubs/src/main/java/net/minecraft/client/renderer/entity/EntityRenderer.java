// Stand-in for Minecraft's EntityRenderer: extracts an entity into a render state to draw.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
	public abstract S createRenderState();

	/** The stand-in extracts nothing of the entity into the state. */
	public final S createRenderState(T entity, float partialTick) {
		return createRenderState();
	}
}
