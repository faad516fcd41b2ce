// Stand-in for Minecraft's EntityRenderDispatcher: the renderer of each entity type (entities without one of their
// own get one that extracts a plain render state); extracts and submits entities.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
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

	public EntityRenderDispatcher() {
		renderers.put(EntityType.ZOMBIE, new ZombieRenderer());
		renderers.put(EntityType.IRON_GOLEM, new IronGolemRenderer());
		renderers.put(EntityType.PLAYER, new AvatarRenderer(false));
		renderers.put(EntityType.ARROW, new ArrowRenderer());
	}

	@SuppressWarnings("unchecked")
	public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
		return (EntityRenderer<? super T, ?>) renderers.getOrDefault(entity.getType(), fallback);
	}

	@SuppressWarnings("unchecked")
	public <S extends EntityRenderState> EntityRenderer<?, ? super S> getRenderer(S state) {
		return (EntityRenderer<?, ? super S>) renderers.getOrDefault(state.entityType, fallback);
	}

	public <T extends Entity> EntityRenderState extractEntity(T entity, float partialTicks) {
		return getRenderer(entity).createRenderState(entity, partialTicks);
	}

	/** Submits the state with the stack moved from the camera to the entity's feet. */
	public <S extends EntityRenderState> void submit(S state, double cameraX, double cameraY, double cameraZ, PoseStack poseStack,
			SubmitNodeCollector collector) {
		poseStack.pushPose();
		poseStack.translate((float) (state.x - cameraX), (float) (state.y - cameraY), (float) (state.z - cameraZ));
		getRenderer(state).submit(state, poseStack, collector);
		poseStack.popPose();
	}
}
