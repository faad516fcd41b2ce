package net.fabricmc.fabric.impl.base.event;

import java.util.function.Function;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

import org.jspecify.annotations.Nullable;

/**
 * Creates the events of {@link EventFactory}.
 */
public final class EventFactoryImpl {
	private EventFactoryImpl() {
	}

	public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
		return new ArrayBackedEvent<>(type, invokerFactory, null);
	}

	/**
	 * Creates an event whose invoker object never changes, for a listener type with one abstract method.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Event<T> createCombined(Class<? super T> type, CombinedInvokerFactory.Mode mode, @Nullable Object passValue, int threadedParam, EventFactory.ExceptionHandling exceptions) {
		return StableInvoker.createEvent(type, CombinedInvokerFactory.create((Class<T>) type, mode, passValue, threadedParam, exceptions));
	}
}
