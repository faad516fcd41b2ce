// Stand-in for Minecraft's LevelExtractor: extracts the entities and gizmos of a frame.
package net.minecraft.client.renderer.extract;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.entity.Entity;

public class LevelExtractor {
	public final List<EntityRenderState> entityStates = new ArrayList<>();
	public final List<Gizmos.Line> gizmos = new ArrayList<>();
	private final List<Gizmos.Line> perFrameMainThreadGizmos = new ArrayList<>();

	public void extractLevel(EntityRenderDispatcher dispatcher, Iterable<Entity> entities, float partialTick) {
		entityStates.clear();
		entities.forEach(entity -> entityStates.add(dispatcher.getRenderer(entity).createRenderState(entity, partialTick)));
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
}
