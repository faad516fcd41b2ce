package net.fabricmc.fabric.impl.base.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.impl.base.toposort.NodeSorting;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * An event that keeps its listeners in one array, phase after phase, and rebuilds its invoker from
 * that array whenever it changes.
 */
public class ArrayBackedEvent<T> extends Event<T> {
	private final Class<? super T> type;
	private final Function<T[], T> invokerFactory;
	private final @Nullable StableInvoker<T> stable;
	private final Object lock = new Object();
	private final Map<Identifier, EventPhaseData<T>> phases = new HashMap<>();
	// The phases in run order; each one's listeners are handlers[start, start + size).
	private final List<EventPhaseData<T>> sortedPhases = new ArrayList<>();
	// Copied on write: invokers keep the array they were given.
	private T[] handlers;
	private volatile T invoker;

	@SuppressWarnings("unchecked")
	ArrayBackedEvent(Class<? super T> type, Function<T[], T> invokerFactory, @Nullable StableInvoker<T> stable) {
		this.type = type;
		this.invokerFactory = invokerFactory;
		this.stable = stable;
		this.handlers = (T[]) Array.newInstance(type, 0);
		// The stable call site throws until its first update.
		update();
	}

	@Override
	public T invoker() {
		return invoker;
	}

	@Override
	public void register(Identifier phase, T listener) {
		Objects.requireNonNull(phase, "Tried to register a listener for a null phase!");
		Objects.requireNonNull(listener, "Tried to register a null listener!");

		synchronized (lock) {
			EventPhaseData<T> data = phases.get(phase);

			if (data == null) {
				data = newPhase(phase);
				sortPhases();
			}

			int at = data.start + data.size;
			T[] next = Arrays.copyOf(handlers, handlers.length + 1);
			System.arraycopy(handlers, at, next, at + 1, handlers.length - at);
			next[at] = listener;
			handlers = next;
			data.size++;

			for (int i = sortedPhases.indexOf(data) + 1; i < sortedPhases.size(); i++) {
				sortedPhases.get(i).start++;
			}

			update();
		}
	}

	@Override
	public void addPhaseOrdering(Identifier firstPhase, Identifier secondPhase) {
		Objects.requireNonNull(firstPhase, "Tried to add an ordering for a null phase.");
		Objects.requireNonNull(secondPhase, "Tried to add an ordering for a null phase.");

		synchronized (lock) {
			EventPhaseData<T> first = phases.containsKey(firstPhase) ? phases.get(firstPhase) : newPhase(firstPhase);
			EventPhaseData<T> second = phases.containsKey(secondPhase) ? phases.get(secondPhase) : newPhase(secondPhase);

			if (first.linkTo(second)) {
				sortPhases();
				update();
			}
		}
	}

	private EventPhaseData<T> newPhase(Identifier id) {
		EventPhaseData<T> data = new EventPhaseData<>(id);
		data.start = handlers.length;
		phases.put(id, data);
		sortedPhases.add(data);
		return data;
	}

	/**
	 * Puts the phases in run order and the listeners in the order of their phases.
	 */
	private void sortPhases() {
		NodeSorting.sort(sortedPhases, "event phases", Comparator.comparing((EventPhaseData<T> data) -> data.id));

		T[] next = handlers.clone();
		int at = 0;

		for (EventPhaseData<T> data : sortedPhases) {
			System.arraycopy(handlers, data.start, next, at, data.size);
			data.start = at;
			at += data.size;
		}

		handlers = next;
	}

	private void update() {
		if (stable != null) {
			// The loop, a single listener or the empty target only where the factory makes no unrolled invoker.
			CombinedInvokerFactory<T> factory = (CombinedInvokerFactory<T>) invokerFactory;
			T unrolled = factory.generateUnrolled(handlers);

			if (unrolled != null) {
				stable.install(unrolled);
			} else {
				stable.update(handlers, factory);
			}
		} else {
			invoker = invokerFactory.apply(handlers);
		}
	}
}
