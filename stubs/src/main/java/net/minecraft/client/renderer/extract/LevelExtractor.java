// Stand-in for Minecraft's LevelExtractor: extracts the entities and gizmos of a frame.
package net.minecraft.client.renderer.extract;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.entity.Entity;

public class LevelExtractor {
	private final EntityRenderDispatcher entityRenderDispatcher;
	private final List<EntityRenderState> entityStates = new ArrayList<>();
	private final List<Gizmos.Line> perFrameMainThreadGizmos = new ArrayList<>();
	private final List<Gizmos.Line> gizmos = new ArrayList<>();

	public LevelExtractor(EntityRenderDispatcher entityRenderDispatcher) {
		this.entityRenderDispatcher = entityRenderDispatcher;
	}

	public void extractLevel(Iterable<? extends Entity> entities, float partialTicks) {
		entityStates.clear();
		for (Entity entity : entities) {
			entityStates.add(entityRenderDispatcher.extractEntity(entity, partialTicks));
		}
		extractGizmos();
	}

	public Gizmos.TemporaryCollection collectPerFrameMainThreadGizmos() {
		return Gizmos.withCollector(perFrameMainThreadGizmos);
	}

	/** Takes the gizmos collected for this frame. */
	public void extractGizmos() {
		gizmos.clear();
		gizmos.addAll(perFrameMainThreadGizmos);
		perFrameMainThreadGizmos.clear();
	}

	public List<EntityRenderState> entityStates() {
		return entityStates;
	}

	public List<Gizmos.Line> gizmos() {
		return gizmos;
	}
}
