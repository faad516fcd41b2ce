/*
 * A sortable node for one event phase, described by its identifier.
 */
package net.fabricmc.fabric.impl.base.event;

import net.fabricmc.fabric.impl.base.toposort.SortableNode;
import net.minecraft.resources.Identifier;

class EventPhaseData<T> extends SortableNode<EventPhaseData<T>> {
	final Identifier id;
	int size;
	int start;

	EventPhaseData(Identifier id) {
		this.id = id;
	}

	boolean linkTo(EventPhaseData<T> second) {
		// Returns false without linking when second already follows this node, so a repeated link
		// adds no duplicate edge.
		if (subsequentNodes.contains(second)) return false;

		link(this, second);

		return true;
	}

	@Override
	protected String getDescription() {
		return id.toString();
	}
}
