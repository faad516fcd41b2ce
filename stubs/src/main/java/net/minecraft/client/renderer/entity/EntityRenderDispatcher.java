// Stand-in for Minecraft's EntityRenderDispatcher: the renderer of each entity type (one extracting a plain state
// for the others); submits entity states.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
	private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = Map.of(EntityType.ZOMBIE, new ZombieRenderer(),
			EntityType.IRON_GOLEM, new IronGolemRenderer(), EntityType.PLAYER, new AvatarRenderer(false), EntityType.ARROW, new ArrowRenderer());
	private final EntityRenderer<Entity, EntityRenderState> fallback = new EntityRenderer<>() {
		@Override
		public EntityRenderState createRenderState() {
			return new EntityRenderState();
		}
	};

	@SuppressWarnings("unchecked")
	public <E extends Entity> EntityRenderer<? super E, ?> getRenderer(E entity) {
		return (EntityRenderer<? super E, ?>) renderers.getOrDefault(entity.getType(), fallback);
	}

	/** Submits the state with the stack moved from the camera to the entity's feet. */
	@SuppressWarnings("unchecked")
	public <S extends EntityRenderState> void submit(S state, double cameraX, double cameraY, double cameraZ, PoseStack poseStack,
			SubmitNodeCollector collector) {
		poseStack.pushPose();
		poseStack.translate((float) (state.x - cameraX), (float) (state.y - cameraY), (float) (state.z - cameraZ));
		((EntityRenderer<?, S>) (state.entityType == null ? fallback : renderers.getOrDefault(state.entityType, fallback))).submit(state, poseStack, collector);
		poseStack.popPose();
	}
}
