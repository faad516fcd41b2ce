package net.fabricmc.fabric.api.event;

import net.minecraft.resources.Identifier;

/**
 * An event: listeners are registered in phases, and {@link #invoker()} calls them all, combined as
 * the event was created to (see {@link EventFactory}).
 *
 * <p>Phases run in the order given by {@link #addPhaseOrdering}; listeners of one phase run in the
 * order they were registered.
 *
 * @param <T> the listener type
 */
public abstract class Event<T> {
	/**
	 * The phase of listeners registered without one.
	 */
	public static final Identifier DEFAULT_PHASE = Identifier.fromNamespaceAndPath("fabric", "default");

	/**
	 * The object that calls every listener, to be called when the event happens.
	 */
	public abstract T invoker();

	/**
	 * Registers a listener in the {@linkplain #DEFAULT_PHASE default phase}.
	 */
	public void register(T listener) {
		register(DEFAULT_PHASE, listener);
	}

	/**
	 * Registers a listener in a phase, after the listeners already in it.
	 */
	public abstract void register(Identifier phase, T listener);

	/**
	 * Makes the listeners of the first phase run before those of the second. A cycle of orderings
	 * is logged, and the phases in it keep running in a fixed order.
	 */
	public abstract void addPhaseOrdering(Identifier firstPhase, Identifier secondPhase);
}
