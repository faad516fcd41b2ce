// Stand-in for Minecraft's EntityRenderer: extracts an entity's render state for a frame, then submits it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
	public abstract S createRenderState();

	public final S createRenderState(T entity, float partialTicks) {
		S state = createRenderState();
		extractRenderState(entity, state, partialTicks);
		return state;
	}

	public void extractRenderState(T entity, S state, float partialTicks) {
		state.entityType = entity.getType();
		state.x = Mth.lerp(partialTicks, entity.xo, entity.getX());
		state.y = Mth.lerp(partialTicks, entity.yo, entity.getY());
		state.z = Mth.lerp(partialTicks, entity.zo, entity.getZ());
	}

	/** Submits the state with the stack at the entity's feet. */
	public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector) {
	}
}
