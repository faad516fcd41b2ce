package net.fabricmc.fabric.impl.base.toposort;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a graph sorted by {@link NodeSorting}.
 */
public abstract class SortableNode<N extends SortableNode<N>> {
	protected final List<N> subsequentNodes = new ArrayList<>();
	protected final List<N> previousNodes = new ArrayList<>();

	/**
	 * Makes second come after first.
	 */
	protected static <N extends SortableNode<N>> void link(N first, N second) {
		first.subsequentNodes.add(second);
		second.previousNodes.add(first);
	}

	/**
	 * How the node is named in a logged cycle.
	 */
	protected abstract String getDescription();
}
