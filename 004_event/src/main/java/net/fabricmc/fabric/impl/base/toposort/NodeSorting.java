package net.fabricmc.fabric.impl.base.toposort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sorts nodes so that each comes after the nodes linked before it, and survives cycles.
 */
public final class NodeSorting {
	private static final Logger LOGGER = LoggerFactory.getLogger("fabric-api-base");

	private NodeSorting() {
	}

	/**
	 * Sorts the nodes in place. The nodes of a cycle are logged and kept next to each other in the
	 * comparator's order, which also orders nodes that no link orders.
	 */
	public static <N extends SortableNode<N>> void sort(List<N> nodes, String elementDescription, Comparator<? super N> comparator) {
		List<N> byOrder = new ArrayList<>(nodes);
		byOrder.sort(comparator);

		// Kosaraju: the finish order on links forward, then the strongly connected components on links backward.
		List<N> finished = new ArrayList<>();
		Set<N> seen = Collections.newSetFromMap(new IdentityHashMap<>());

		for (N node : byOrder) {
			finish(node, seen, finished);
		}

		Map<N, Integer> componentOf = new IdentityHashMap<>();
		List<List<N>> components = new ArrayList<>();

		for (N node : finished.reversed()) {
			if (!componentOf.containsKey(node)) {
				List<N> component = new ArrayList<>();
				collect(node, components.size(), componentOf, component);
				component.sort(comparator);
				components.add(component);
			}
		}

		int[] incoming = new int[components.size()];

		for (List<N> component : components) {
			if (component.size() > 1) {
				LOGGER.warn("Found a cycle while sorting {}: {}", elementDescription, component.stream().map(SortableNode::getDescription).collect(Collectors.joining(", ")));
			}

			for (N node : component) {
				for (N next : node.subsequentNodes) {
					if (componentOf.get(next).intValue() != componentOf.get(node).intValue()) incoming[componentOf.get(next)]++;
				}
			}
		}

		// Kahn over the components, the first by comparator of those ready going first.
		PriorityQueue<Integer> ready = new PriorityQueue<>(Comparator.comparing((Integer i) -> components.get(i).getFirst(), comparator));

		for (int i = 0; i < components.size(); i++) {
			if (incoming[i] == 0) ready.add(i);
		}

		nodes.clear();

		while (!ready.isEmpty()) {
			int i = ready.poll();
			nodes.addAll(components.get(i));

			for (N node : components.get(i)) {
				for (N next : node.subsequentNodes) {
					int j = componentOf.get(next);

					if (j != i && --incoming[j] == 0) ready.add(j);
				}
			}
		}
	}

	private static <N extends SortableNode<N>> void finish(N node, Set<N> seen, List<N> finished) {
		if (!seen.add(node)) return;

		for (N next : node.subsequentNodes) {
			finish(next, seen, finished);
		}

		finished.add(node);
	}

	private static <N extends SortableNode<N>> void collect(N node, int index, Map<N, Integer> componentOf, List<N> component) {
		if (componentOf.putIfAbsent(node, index) != null) return;

		component.add(node);

		for (N previous : node.previousNodes) {
			collect(previous, index, componentOf, component);
		}
	}
}
