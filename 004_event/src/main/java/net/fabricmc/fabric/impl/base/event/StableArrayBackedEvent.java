/*
 * Event whose invoker() always returns the object given at construction; StableInvoker builds it
 * through a constructor handle, after loading this class as a hidden class.
 */
package net.fabricmc.fabric.impl.base.event;

import java.util.function.Function;

/**
 * An array-backed event whose invoker object never changes.
 */
@LoadedAsHiddenClass
final class StableArrayBackedEvent<T> extends ArrayBackedEvent<T> {
	private final T invokerObject;

	StableArrayBackedEvent(Class<? super T> type, Function<T[], T> invokerFactory, StableInvoker<T> stable, T invokerObject) {
		super(type, invokerFactory, stable);

		this.invokerObject = invokerObject;
	}

	@Override
	public T invoker() {
		return invokerObject;
	}
}
