// Stand-in for Minecraft's EntityRenderer: extracts an entity into a render state for a frame, then submits it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
	public abstract S createRenderState();

	public final S createRenderState(T entity, float partialTick) {
		S state = createRenderState();
		extractRenderState(entity, state, partialTick);
		return state;
	}

	/** The entity's type and its position at the partial tick. */
	public void extractRenderState(T entity, S state, float partialTick) {
		state.entityType = entity.getType();
		state.x = Mth.lerp(partialTick, entity.xo, entity.getX());
		state.y = Mth.lerp(partialTick, entity.yo, entity.getY());
		state.z = Mth.lerp(partialTick, entity.zo, entity.getZ());
	}

	/** Submits the state with the stack at the entity's feet. */
	public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector) {
	}
}
