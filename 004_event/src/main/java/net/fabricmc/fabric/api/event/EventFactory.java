package net.fabricmc.fabric.api.event;

import java.util.function.Function;

import net.fabricmc.fabric.impl.base.event.CombinedInvokerFactory;
import net.fabricmc.fabric.impl.base.event.CombinedInvokerFactory.Mode;
import net.fabricmc.fabric.impl.base.event.EventFactoryImpl;

import org.jspecify.annotations.Nullable;

/**
 * Creates events.
 *
 * <p>The methods named after a combination take a listener interface with one abstract method
 * and generate its invoker; they throw {@link IllegalArgumentException} when the interface or its
 * method does not fit. The invoker object of such an event never changes, so it may be kept
 * before listeners are registered.
 */
public final class EventFactory {
	/**
	 * What the invoker does when a listener throws an {@link Exception} (an {@link Error} always
	 * propagates).
	 */
	public enum ExceptionHandling {
		/**
		 * The exception reaches the caller at once, the later listeners do not run.
		 */
		PROPAGATE,
		/**
		 * The listener is skipped as if it had not been registered, and the next one runs.
		 */
		SUPPRESS,
		/**
		 * Like {@link #SUPPRESS}, and the exception is logged.
		 */
		SUPPRESS_AND_LOG,
		/**
		 * The later listeners still run; when the invocation ends (after the last listener, or
		 * at a short-circuit), the first exception is thrown with the later ones added as suppressed.
		 */
		ADD_SUPPRESSED
	}

	private EventFactory() {
	}

	/**
	 * Creates an event whose invoker is made by the function from the listeners, an array of the
	 * listener type.
	 */
	public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
		return EventFactoryImpl.createArrayBacked(type, invokerFactory);
	}

	/**
	 * INVOKE_ALL: every listener runs; the method returns void.
	 */
	public static <T> Event<T> createInvokeAll(Class<? super T> type) {
		return createInvokeAll(type, ExceptionHandling.PROPAGATE);
	}

	public static <T> Event<T> createInvokeAll(Class<? super T> type, ExceptionHandling exceptions) {
		return EventFactoryImpl.createCombined(type, Mode.VOID, null, 0, exceptions);
	}

	/**
	 * STOP_ON_TRUE: listeners run until one returns true, which is returned; otherwise false.
	 */
	public static <T> Event<T> createStopOnTrue(Class<? super T> type) {
		return createStopOnTrue(type, ExceptionHandling.PROPAGATE);
	}

	public static <T> Event<T> createStopOnTrue(Class<? super T> type, ExceptionHandling exceptions) {
		return createShortCircuit(type, false, exceptions);
	}

	/**
	 * STOP_ON_FALSE: listeners run until one returns false, which is returned; otherwise true.
	 */
	public static <T> Event<T> createStopOnFalse(Class<? super T> type) {
		return createStopOnFalse(type, ExceptionHandling.PROPAGATE);
	}

	public static <T> Event<T> createStopOnFalse(Class<? super T> type, ExceptionHandling exceptions) {
		return createShortCircuit(type, true, exceptions);
	}

	/**
	 * Listeners run while they return the pass value (compared by reference, it may be null); the
	 * first other result is returned, otherwise the pass value.
	 */
	public static <T> Event<T> createShortCircuit(Class<? super T> type, @Nullable Object passValue) {
		return createShortCircuit(type, passValue, ExceptionHandling.PROPAGATE);
	}

	public static <T> Event<T> createShortCircuit(Class<? super T> type, @Nullable Object passValue, ExceptionHandling exceptions) {
		return EventFactoryImpl.createCombined(type, Mode.SHORT_CIRCUIT, passValue, 0, exceptions);
	}

	/**
	 * ALL_TRUE: every listener runs; returns true when all returned true (and with no listeners).
	 */
	public static <T> Event<T> createAllTrue(Class<? super T> type) {
		return createAllTrue(type, ExceptionHandling.PROPAGATE);
	}

	public static <T> Event<T> createAllTrue(Class<? super T> type, ExceptionHandling exceptions) {
		return EventFactoryImpl.createCombined(type, Mode.ALL_MATCH, null, 0, exceptions);
	}

	/**
	 * ANY_TRUE: every listener runs; returns true when any returned true.
	 */
	public static <T> Event<T> createAnyTrue(Class<? super T> type) {
		return createAnyTrue(type, ExceptionHandling.PROPAGATE);
	}

	public static <T> Event<T> createAnyTrue(Class<? super T> type, ExceptionHandling exceptions) {
		return EventFactoryImpl.createCombined(type, Mode.ANY_MATCH, null, 0, exceptions);
	}

	/**
	 * CHAIN: each listener gets what the previous one returned as its only parameter of the return
	 * type; the last result is returned (with no listeners, the argument).
	 */
	public static <T> Event<T> createChain(Class<? super T> type) {
		return createChain(type, CombinedInvokerFactory.INFER_THREADED_PARAM, ExceptionHandling.PROPAGATE);
	}

	public static <T> Event<T> createChain(Class<? super T> type, ExceptionHandling exceptions) {
		return createChain(type, CombinedInvokerFactory.INFER_THREADED_PARAM, exceptions);
	}

	/**
	 * CHAIN through the parameter at the index, which must be of the return type.
	 */
	public static <T> Event<T> createChain(Class<? super T> type, int threadedParam) {
		return createChain(type, threadedParam, ExceptionHandling.PROPAGATE);
	}

	public static <T> Event<T> createChain(Class<? super T> type, int threadedParam, ExceptionHandling exceptions) {
		return EventFactoryImpl.createCombined(type, Mode.CHAIN, null, threadedParam, exceptions);
	}
}
