package net.fabricmc.fabric.impl.base.event;

import static java.lang.classfile.ClassFile.ACC_FINAL;
import static java.lang.classfile.ClassFile.ACC_PRIVATE;
import static java.lang.classfile.ClassFile.ACC_PUBLIC;
import static java.lang.classfile.ClassFile.ACC_SYNTHETIC;
import static java.lang.classfile.ClassFile.ACC_VOLATILE;
import static java.lang.constant.ConstantDescs.BSM_CLASS_DATA_AT;
import static java.lang.constant.ConstantDescs.CD_Object;
import static java.lang.constant.ConstantDescs.CD_String;
import static java.lang.constant.ConstantDescs.CD_void;
import static java.lang.constant.ConstantDescs.INIT_NAME;
import static java.lang.constant.ConstantDescs.MTD_void;

import java.io.IOException;
import java.lang.classfile.Attributes;
import java.lang.classfile.ClassFile;
import java.lang.classfile.CodeBuilder;
import java.lang.classfile.Label;
import java.lang.classfile.MethodModel;
import java.lang.classfile.TypeKind;
import java.lang.classfile.attribute.CodeAttribute;
import java.lang.constant.ClassDesc;
import java.lang.constant.DynamicConstantDesc;
import java.lang.constant.MethodTypeDesc;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;

import net.fabricmc.fabric.api.event.EventFactory;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates the invokers of an event whose listener type has a single abstract method.
 *
 * <p>An invoker either loops over the listeners, or is an unrolled class calling each listener in turn:
 * <pre>{@code
 * // loop form
 * return_t FabricEvent.Loop.method(Object args...) {
 *     return_t acc = <combination identity>;
 *
 *     for (Listener l : this.l) {
 *         return_t result = l.method(args...);
 *         acc = acc <combine> result; // with SHORT_CIRCUIT: if (result != pass) return result;
 *     }
 *
 *     return acc; // with SHORT_CIRCUIT: return pass;
 * }
 *
 * // unrolled form
 * class FabricEvent.Unrolled2 implements Listener {
 *     return_t method(Object args...) { // the listeners are taken from the class data
 *         return_t acc = <combination identity>;
 *
 *         return_t result0 = classData(list0).method(args...);
 *         acc = acc <combine> result0; // with SHORT_CIRCUIT: if (result0 != pass) return result0;
 *         return_t result1 = classData(list1).method(args...);
 *         acc = acc <combine> result1; // with SHORT_CIRCUIT: if (result1 != pass) return result1;
 *
 *         return acc; // with SHORT_CIRCUIT: return pass;
 *     }
 * }
 * }</pre>
 * <p>
 * The method arguments are forwarded unchanged. The unrolled form loads the listeners as
 * {@link MethodHandles.Lookup#defineHiddenClassWithClassData dynamic constants} from its class data.
 *
 * <p>The supported results and their combination:
 * <table>
 * <caption>Supported mode/result combinations</caption>
 * <tr><th>Result</th><th>{@code VOID}</th><th>{@code SHORT_CIRCUIT}</th>
 * <th>{@code ALL_MATCH} (all true)</th><th>{@code ANY_MATCH} (any true)</th><th>{@code CHAIN}</th></tr>
 * <tr><td>{@code void}</td>    <td>yes</td><td>-</td><td>-</td><td>-</td><td>-</td></tr>
 * <tr><td>{@code boolean}</td> <td>-</td> <td>STOP_ON_TRUE / STOP_ON_FALSE</td><td>initial value: {@code true}</td>
 * <td>initial value: {@code false}</td><td>-</td></tr>
 * <tr><td>Object</td> <td>-</td><td>pass value compared by reference, it may be {@code null}</td><td>-</td><td>-</td><td>-</td></tr>
 * <tr><td>type of a parameter</td><td>-</td><td>-</td><td>-</td><td>-</td><td>the returned value is passed as that parameter to the next listener</td></tr>
 * </table>
 */
public final class CombinedInvokerFactory<T> implements Function<T[], T> {
	// The most listeners an unrolled invoker is generated for
	static final int MAX_UNROLLED = 128;
	// Unrolled listener methods with more bytecode than this are not used
	private static final int HUGE_METHOD_LIMIT = 8000;

	public enum Mode {
		/**
		 * All listeners are invoked, the return type of the method must be {@code void}.
		 */
		VOID,
		/**
		 * Listeners are invoked while they return the pass value, requires a boolean or object return type.
		 * When one returns something else, invocation stops and that result is returned, otherwise the pass value is.
		 */
		SHORT_CIRCUIT,
		/**
		 * All listeners are invoked, the return type must be boolean.
		 * Returns {@code true} only if all listeners return {@code true}.
		 */
		ALL_MATCH,
		/**
		 * All listeners are invoked, the return type must be boolean.
		 * Returns {@code true} if any listener returns {@code true}.
		 */
		ANY_MATCH,
		/**
		 * Listeners are chained, passing what one returned to the next listener as the parameter of the return type.
		 * This returned value is returned by the event at the end of the chain.
		 */
		CHAIN
	}

	private static final Logger LOGGER = LoggerFactory.getLogger("fabric-api-base");
	private static final @Nullable Path DUMP_DIR = System.getProperty("fabric.event.dumpInvokers") != null ? Path.of(System.getProperty("fabric.event.dumpInvokers")) : null;
	private static final AtomicInteger DUMP_COUNTER = new AtomicInteger();

	/**
	 * There is one map per listener class, and it is safe for concurrent computeIfAbsent.
	 */
	private static final ClassValue<Map<LoopKey, LoopClass>> LOOP_CLASSES = new ClassValue<>() {
		@Override
		protected Map<LoopKey, LoopClass> computeValue(Class<?> type) {
			return new ConcurrentHashMap<>();
		}
	};

	final Class<T> type;
	final Method method;
	private final Mode mode;
	private final @Nullable Object passValue;
	private final int threadedParam;
	private final EventFactory.ExceptionHandling exceptions;
	private final LoopKey loopKey;
	final MethodHandles.Lookup lookup;
	private boolean unrolledBroken;

	/**
	 * Lets {@link #create} infer the chained parameter of a CHAIN event.
	 */
	public static final int INFER_THREADED_PARAM = -2;

	private record LoopClass(MethodHandle constructor, MethodHandle setter) {
	}

	private record LoopKey(Mode mode, int threadedParam, PassKind pass, EventFactory.ExceptionHandling exceptions) {
	}

	// Only the kind of pass value goes into the loop class key, the value itself is given to the constructor
	private enum PassKind {
		NONE, NULL, TRUE, FALSE, STORED
	}

	private CombinedInvokerFactory(Class<T> type, Method method, Mode mode, @Nullable Object passValue, int threadedParam, EventFactory.ExceptionHandling exceptions, MethodHandles.Lookup lookup) {
		this.type = type;
		this.method = method;
		this.mode = mode;
		this.passValue = passValue;
		this.threadedParam = threadedParam;
		this.exceptions = exceptions;
		this.loopKey = new LoopKey(mode, threadedParam, passKind(mode, passValue), exceptions);
		this.lookup = lookup;
	}

	private static PassKind passKind(Mode mode, @Nullable Object passValue) {
		if (mode != Mode.SHORT_CIRCUIT) {
			return PassKind.NONE;
		}

		return passValue == null ? PassKind.NULL : passValue instanceof Boolean b ? (b ? PassKind.TRUE : PassKind.FALSE) : PassKind.STORED;
	}

	/**
	 * Creates the factory for the listener type.
	 *
	 * @param passValue the value that keeps a short-circuited invocation going, its type is the return type of the method.
	 *                  It may be {@code null} only with reference return types. For boolean it is simply the
	 *                  boolean to compare and it must not be null.
	 * @param threadedParam the index of the parameter receiving what the previous listener returned, ignored for other modes.
	 *                      {@value #INFER_THREADED_PARAM} infers the index for unambiguous signatures.
	 */
	public static <T> CombinedInvokerFactory<T> create(Class<T> type, Mode mode, @Nullable Object passValue, int threadedParam) {
		return create(type, mode, passValue, threadedParam, EventFactory.ExceptionHandling.PROPAGATE);
	}

	/**
	 * Creates the factory for the listener type, see {@link #create(Class, Mode, Object, int)}.
	 *
	 * @param exceptions what happens when a listener throws an exception
	 */
	public static <T> CombinedInvokerFactory<T> create(Class<T> type, Mode mode, @Nullable Object passValue, int threadedParam, EventFactory.ExceptionHandling exceptions) {
		Objects.requireNonNull(type, "Tried to create an invoker factory for a null listener type!");
		Objects.requireNonNull(exceptions, "Tried to create an invoker factory with a null exception handling!");

		if (!type.isInterface()) {
			throw new IllegalArgumentException(type.getName() + " is not an interface");
		}

		Method found = null;

		// getMethods includes inherited public abstract methods. Default and static methods are
		// not abstract and are ignored.
		for (Method m : type.getMethods()) {
			if (Modifier.isAbstract(m.getModifiers())) {
				if (found != null) {
					throw new IllegalArgumentException(type.getName() + " has more than one abstract method, write the invoker factory by hand");
				}

				found = m;
			}
		}

		if (found == null) {
			throw new IllegalArgumentException(type.getName() + " has no abstract method");
		}

		int param = mode == Mode.CHAIN && threadedParam == INFER_THREADED_PARAM ? inferThreadedParam(type, found) : threadedParam;

		validate(type, found, mode, passValue, param);

		try {
			// privateLookupIn fails unless the listener's module opens its package to this module.
			// That failure is rethrown as IllegalArgumentException.
			return new CombinedInvokerFactory<>(type, found, mode, passValue, param, exceptions, MethodHandles.privateLookupIn(type, MethodHandles.lookup()));
		} catch (IllegalAccessException | RuntimeException e) {
			throw new IllegalArgumentException(type.getName() + " is not accessible to Fabric API, for example because its module does not open its package", e);
		}
	}

	/**
	 * Infers the chained parameter of a CHAIN event when the signature leaves no ambiguity: there must be exactly one
	 * parameter of the return type and it must not be {@code void}.
	 */
	private static int inferThreadedParam(Class<?> type, Method method) {
		Class<?> ret = method.getReturnType();
		Class<?>[] params = method.getParameterTypes();
		String where = type.getName() + "." + method.getName();

		int found = -1;

		for (int i = 0; i < params.length; i++) {
			if (params[i] == ret) {
				if (found >= 0) {
					throw new IllegalArgumentException(where + " has several parameters of its return type " + ret.getName() + ", so CHAIN cannot tell which one receives the result of the previous listener");
				}

				found = i;
			}
		}

		if (ret == void.class || found < 0) {
			throw new IllegalArgumentException(where + " needs a parameter of its return type " + ret.getName() + " for CHAIN");
		}

		return found;
	}

	private static void validate(Class<?> type, Method method, Mode mode, @Nullable Object pass, int threadedParam) {
		Class<?> ret = method.getReturnType();
		Class<?>[] params = method.getParameterTypes();
		String where = type.getName() + "." + method.getName();

		switch (mode) {
			case VOID -> {
				if (ret != void.class) {
					throw new IllegalArgumentException(where + " returns " + ret.getName() + ", but INVOKE_ALL needs void");
				}
			}
			case SHORT_CIRCUIT -> {
				if (ret == boolean.class) {
					// For boolean returns the pass value must be a Boolean, so null is rejected.
					if (!(pass instanceof Boolean)) {
						throw new IllegalArgumentException(where + " returns boolean, use STOP_ON_FALSE or STOP_ON_TRUE");
					}
				} else if (ret.isPrimitive()) {
					throw new IllegalArgumentException(where + " returns " + ret.getName() + ", which is not supported by this invoker factory");
				} else if (pass != null && !ret.isInstance(pass)) {
					throw new IllegalArgumentException(where + " returns " + ret.getName() + ", but the pass value is a " + pass.getClass().getName());
				}
			}
			case ALL_MATCH -> {
				if (ret != boolean.class) {
					throw new IllegalArgumentException(where + " returns " + ret.getName() + ", but ALL_TRUE needs boolean");
				}
			}
			case ANY_MATCH -> {
				if (ret != boolean.class) {
					throw new IllegalArgumentException(where + " returns " + ret.getName() + ", but ANY_TRUE needs boolean");
				}
			}
			case CHAIN -> {
				// This also rejects an explicit index that is out of range or points to a
				// parameter of another type.
				if (ret == void.class || threadedParam < 0 || threadedParam >= params.length || params[threadedParam] != ret) {
					throw new IllegalArgumentException(where + " needs a parameter " + threadedParam + " of its return type " + ret.getName() + " to chain the listeners");
				}
			}
		}
	}

	@Override
	public T apply(T[] listeners) {
		// A single listener is returned as the invoker only when exceptions propagate. An empty
		// array still gets a loop over zero listeners.
		return listeners.length == 1 && passesSingleListener() ? listeners[0] : newLoop(listeners);
	}

	/**
	 * Whether a single listener is used as the invoker itself, which is only done when exceptions propagate.
	 */
	boolean passesSingleListener() {
		return exceptions == EventFactory.ExceptionHandling.PROPAGATE;
	}

	/**
	 * The smallest listener count that gets an unrolled invoker.
	 */
	int minUnrolled() {
		// Under other exception handlings a single listener still needs wrapping, so one listener
		// is enough for an unrolled invoker.
		return passesSingleListener() ? 2 : 1;
	}

	/**
	 * The handler of a listener that threw when a non propagating handling is selected,
	 * called like ({@code exception}, {@code listener}, {@code event}).
	 */
	public static void listenerFailed(Throwable t, Object listener, String event) {
		LOGGER.error("A listener of {} threw an exception, skipping it: {}", event, listener, t);
	}

	T newLoop(T[] listeners) {
		try {
			// invokeExact needs the call site type (Object[], Object)Object. The erased T[] and
			// the cast to T give exactly that, matching the asType of the constructor.
			return (T) loopClass().constructor().invokeExact(listeners, passValue);
		} catch (Throwable t) {
			throw new IllegalStateException("Could not create the invoker of an event for " + type.getName(), t);
		}
	}

	void setLoopListeners(T loop, T[] listeners) {
		try {
			// These casts make the call site type (Object, Object[])void, which the setter was
			// adapted to.
			loopClass().setter().invokeExact((Object) loop, (Object[]) listeners);
		} catch (Throwable t) {
			throw new IllegalStateException("Could not update the invoker of an event for " + type.getName(), t);
		}
	}

	private LoopClass loopClass() {
		// Loop classes are shared per listener type and LoopKey. STORED pass values differ only in
		// the constructor argument, while NULL, TRUE and FALSE are emitted as constants and need
		// their own class.
		return LOOP_CLASSES.get(type).computeIfAbsent(loopKey, key -> {
			try {
				return generateLoopClass();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Could not generate the loop invoker class for " + type.getName(), e);
			}
		});
	}

	/**
	 * Generates the unrolled implementation for this exact listener array,
	 * or null when the count is outside the unrolled limits, the method would be too big or generation broke once.
	 */
	@Nullable T generateUnrolled(T[] listeners) {
		int n = listeners.length;

		// Once one unrolled generation has failed, every later call returns null and callers keep
		// using the loop.
		if (n < minUnrolled() || n > MAX_UNROLLED || unrolledBroken) {
			return null;
		}

		try {
			byte[] bytes = generateUnrolledBytes(n);

			// Above this bytecode size the loop is kept instead.
			if (listenerMethodSize(bytes) > HUGE_METHOD_LIMIT) {
				return null;
			}

			if (DUMP_DIR != null) {
				dump(bytes, "Unrolled" + n);
			}

			// The class data order is listeners at indices 0 to n-1, then the pass value at index
			// n. This matches classDataConstant(listener, index) and the pass index n given to
			// combineResult and pushPass.
			List<Object> data = new ArrayList<>(Arrays.asList(listeners));

			if (storesPass()) {
				data.add(passValue);
			}

			MethodHandles.Lookup hidden = lookup.defineHiddenClassWithClassData(bytes, data, true);

			// invoke rather than invokeExact, because the constructor returns the hidden class
			// type.
			return (T) hidden.findConstructor(hidden.lookupClass(), MethodType.methodType(void.class)).invoke();
		} catch (Throwable t) {
			LOGGER.warn("Could not generate an unrolled invoker for {}, keeping the loop", type.getName(), t);
			unrolledBroken = true;
			return null;
		}
	}

	private int listenerMethodSize(byte[] bytes) {
		for (MethodModel m : ClassFile.of().parse(bytes).methods()) {
			// The generated class holds only the constructor and the listener method, so matching
			// by name is enough.
			if (m.methodName().equalsString(method.getName())) {
				// A method without a Code attribute counts as size 0.
				return m.findAttribute(Attributes.code()).map(CodeAttribute::codeLength).orElse(0);
			}
		}

		return 0;
	}

	/**
	 * Whether anything needs a pass reference stored in the implementation or passed as class data.
	 */
	private boolean storesPass() {
		// Boolean pass values are emitted as constants and a null pass as aconst_null or
		// ifnonnull, so only a non-null reference needs storing.
		return mode == Mode.SHORT_CIRCUIT && passValue != null && method.getReturnType() != boolean.class;
	}

	private ClassDesc listenerDesc() {
		return type.describeConstable().orElseThrow();
	}

	private MethodTypeDesc methodDesc() {
		return MethodType.methodType(method.getReturnType(), method.getParameterTypes()).describeConstable().orElseThrow();
	}

	private static final MethodTypeDesc CONSTRUCTOR_DESC = MethodTypeDesc.of(CD_void, CD_Object.arrayType(), CD_Object);
	private static final ClassDesc CD_EXCEPTION = ClassDesc.of("java.lang.Exception");
	private static final ClassDesc CD_THROWABLE = ClassDesc.of("java.lang.Throwable");
	private static final ClassDesc CD_SELF = ClassDesc.of(CombinedInvokerFactory.class.getName());
	private static final MethodTypeDesc LISTENER_FAILED_DESC = MethodTypeDesc.of(CD_void, CD_THROWABLE, CD_Object, CD_String);
	private static final MethodTypeDesc ADD_SUPPRESSED_DESC = MethodTypeDesc.of(CD_void, CD_THROWABLE);

	/**
	 * The empty target used while there are no listeners, its shape follows the mode like a real invocation would.
	 */
	MethodHandle emptyTarget() {
		MethodType methodType = MethodType.methodType(method.getReturnType(), method.getParameterTypes());
		Class<?> returnClass = methodType.returnType();
		MethodHandle handle;

		switch (mode) {
			case VOID ->
				handle = MethodHandles.empty(methodType);
			// For boolean returns the Boolean pass value is unboxed by the constant handle.
			case SHORT_CIRCUIT ->
				handle = MethodHandles.dropArguments(MethodHandles.constant(returnClass, passValue), 0, methodType.parameterList());
			case ALL_MATCH -> handle = MethodHandles.dropArguments(MethodHandles.constant(boolean.class, true), 0, methodType.parameterList());
			case ANY_MATCH -> handle = MethodHandles.dropArguments(MethodHandles.constant(boolean.class, false), 0, methodType.parameterList());
			// The handle returns the chained argument unchanged. For example, with (A, R, B)R and
			// threadedParam 1, it returns the second argument.
			case CHAIN -> handle = MethodHandles.permuteArguments(MethodHandles.identity(returnClass), methodType, threadedParam);
			// This is unreachable because every Mode is handled above.
			default -> throw new MatchException(null, null);
		}

		return handle;
	}

	private LoopClass generateLoopClass() throws ReflectiveOperationException {
		// The hidden class is named in the listener's package, because a hidden class must be in
		// the package of the lookup class that defines it.
		ClassDesc self = ClassDesc.of(type.getPackageName(), "FabricEvent$Loop");
		ClassDesc listener = listenerDesc();
		ClassDesc array = listener.arrayType();
		ClassDesc returnDesc = method.getReturnType().describeConstable().orElseThrow();
		boolean storePass = storesPass();
		Class<?> returnClass = method.getReturnType();

		byte[] bytes = ClassFile.of().build(self, cb -> {
			cb.withFlags(ACC_FINAL | ACC_SYNTHETIC);
			cb.withInterfaceSymbols(listener);

			// The field is volatile and not final so that setLoopListeners can replace the array
			// and calls on other threads see the new one.
			cb.withField("l", array, ACC_PRIVATE | ACC_VOLATILE);

			if (storePass) {
				cb.withField("pass", returnDesc, ACC_PRIVATE | ACC_FINAL);
			}

			cb.withMethodBody(INIT_NAME, CONSTRUCTOR_DESC, ACC_PUBLIC, code -> {
				code.aload(0);
				code.invokespecial(CD_Object, INIT_NAME, MTD_void);
				code.aload(0);
				code.aload(1);
				// The constructor takes Object[], so an array that is not of the listener array
				// type fails here with ClassCastException.
				code.checkcast(array);
				code.putfield(self, "l", array);

				if (storePass) {
					code.aload(0);
					code.aload(2);
					code.checkcast(returnDesc);
					code.putfield(self, "pass", returnDesc);
				}

				code.return_();
			});

			cb.withMethodBody(method.getName(), methodDesc(), ACC_PUBLIC, code -> {
				int arraySlot = code.allocateLocal(TypeKind.REFERENCE);
				int indexSlot = code.allocateLocal(TypeKind.INT);
				int accSlot = accumulatorSlot(code);
				// pendingSlot also emits the null initialisation at the current position, so it
				// must run before any listener call is emitted.
				int pendingSlot = pendingSlot(code);
				List<Consumer<CodeBuilder>> handlers = new ArrayList<>();
				Label top = code.newLabel();
				Label end = code.newLabel();
				Label early = code.newLabel();

				// Local copy of the listeners so the volatile getfield happens once per call
				code.aload(0);
				code.getfield(self, "l", array);
				code.astore(arraySlot);
				code.loadConstant(0);
				code.istore(indexSlot);
				// With PROPAGATE this leaves the initial value on the stack. The loop back-edge
				// keeps it there, so the stack at top holds that single int.
				startAccumulator(code, accSlot);
				code.labelBinding(top);
				code.iload(indexSlot);
				code.aload(arraySlot);
				code.arraylength();
				code.if_icmpge(end);

				callListener(code,
					c -> {
						c.aload(arraySlot);
						c.iload(indexSlot);
						c.aaload();
					},
					c -> combineResult(c, self, returnDesc, early, -1, accSlot),
					pendingSlot,
					handlers
				);
				code.iinc(indexSlot, 1);
				code.goto_(top);
				code.labelBinding(end);

				switch (mode) {
					case VOID -> {
						rethrowPending(code, pendingSlot);
						code.return_();
					}
					case SHORT_CIRCUIT -> {
						// The pass value and a short-circuited result both reach the early label
						// with one value on the stack, so both paths share the pending rethrow and
						// the return.
						pushPass(code, self, returnDesc, -1);
						code.labelBinding(early);
						rethrowPending(code, pendingSlot);
						code.return_(TypeKind.from(returnClass));
					}
					case ALL_MATCH, ANY_MATCH -> {
						// A negative accSlot means exceptions propagate and the accumulator stays
						// on the operand stack. Otherwise an exception handler would clear the
						// stack, so the value is kept in a local.
						if (accSlot >= 0) {
							code.iload(accSlot);
						}

						rethrowPending(code, pendingSlot);
						code.ireturn();
					}
					case CHAIN -> {
						// With no listeners, the argument is returned unchanged.
						code.loadLocal(TypeKind.from(returnClass), code.parameterSlot(threadedParam));
						rethrowPending(code, pendingSlot);
						code.return_(TypeKind.from(returnClass));
					}
				}

				emitHandlers(code, handlers);
			});
		});

		if (DUMP_DIR != null) {
			dump(bytes, "Loop");
		}

		MethodHandles.Lookup hidden = lookup.defineHiddenClass(bytes, true);
		MethodHandle constructor = hidden.findConstructor(hidden.lookupClass(), MethodType.methodType(void.class, Object[].class, Object.class))
			.asType(MethodType.methodType(Object.class, Object[].class, Object.class));
		// The setter is adapted to erased types so setLoopListeners can call it with invokeExact.
		MethodHandle setter = hidden.findSetter(hidden.lookupClass(), "l", type.arrayType())
			.asType(MethodType.methodType(void.class, Object.class, Object[].class));

		return new LoopClass(constructor, setter);
	}

	private byte[] generateUnrolledBytes(int n) {
		ClassDesc self = ClassDesc.of(type.getPackageName(), "FabricEvent$Unrolled" + n);
		ClassDesc listener = listenerDesc();
		ClassDesc returnDesc = method.getReturnType().describeConstable().orElseThrow();
		Class<?> returnClass = method.getReturnType();

		return ClassFile.of().build(self, cb -> {
			cb.withFlags(ACC_FINAL | ACC_SYNTHETIC);
			cb.withInterfaceSymbols(listener);

			cb.withMethodBody(INIT_NAME, MTD_void, ACC_PUBLIC, code -> {
				code.aload(0);
				code.invokespecial(CD_Object, INIT_NAME, MTD_void);
				code.return_();
			});

			cb.withMethodBody(method.getName(), methodDesc(), ACC_PUBLIC, code -> {
				int accSlot = accumulatorSlot(code);
				int pendingSlot = pendingSlot(code);
				List<Consumer<CodeBuilder>> handlers = new ArrayList<>();
				Label done = code.newLabel();

				startAccumulator(code, accSlot);

				for (int i = 0; i < n; i++) {
					int index = i;
					// Each listener is loaded by ldc of a dynamic constant that reads the class
					// data at that index.
					callListener(code,
						c -> c.ldc(classDataConstant(listener, index)),
						c -> combineResult(c, self, returnDesc, done, n, accSlot),
						pendingSlot,
						handlers
					);
				}

				switch (mode) {
					case VOID -> {
						rethrowPending(code, pendingSlot);
						code.return_();
					}
					case SHORT_CIRCUIT -> {
						pushPass(code, self, returnDesc, n);
						code.labelBinding(done);
						rethrowPending(code, pendingSlot);
						code.return_(TypeKind.from(returnClass));
					}
					case ALL_MATCH, ANY_MATCH -> {
						if (accSlot >= 0) {
							code.iload(accSlot);
						}

						rethrowPending(code, pendingSlot);
						code.ireturn();
					}
					case CHAIN -> {
						TypeKind kind = TypeKind.from(returnClass);
						code.loadLocal(kind, code.parameterSlot(threadedParam));
						rethrowPending(code, pendingSlot);
						code.return_(kind);
					}
				}

				emitHandlers(code, handlers);
			});
		});
	}

	private int accumulatorSlot(CodeBuilder code) {
		// A local is needed only when handlers can clear the stack, and only the boolean modes use
		// an accumulator.
		return exceptions != EventFactory.ExceptionHandling.PROPAGATE && (mode == Mode.ALL_MATCH || mode == Mode.ANY_MATCH) ? code.allocateLocal(TypeKind.INT) : -1;
	}

	private int pendingSlot(CodeBuilder code) {
		if (exceptions != EventFactory.ExceptionHandling.ADD_SUPPRESSED) {
			return -1;
		}

		int slot = code.allocateLocal(TypeKind.REFERENCE);
		code.aconst_null();
		code.astore(slot);

		return slot;
	}

	private static void rethrowPending(CodeBuilder code, int pendingSlot) {
		if (pendingSlot < 0) {
			return;
		}

		Label none = code.newLabel();

		code.aload(pendingSlot);
		code.ifnull(none);
		code.aload(pendingSlot);
		code.athrow();
		code.labelBinding(none);
	}

	private void startAccumulator(CodeBuilder code, int accSlot) {
		if (mode == Mode.ALL_MATCH || mode == Mode.ANY_MATCH) {
			// These are the identities of iand and ior. For example, ALL_MATCH with results true,
			// false gives 1 & 1 & 0 = 0.
			code.loadConstant(mode == Mode.ALL_MATCH ? 1 : 0);

			if (accSlot >= 0) {
				code.istore(accSlot);
			}
		}
	}

	/**
	 * Calls one listener: loads it, forwards the parameters and combines the result.
	 * With a non propagating exception handling the call is wrapped in a try range whose handler is added to handlers.
	 *
	 * @param loadListener pushes the listener
	 * @param onResult combines the result left on the stack by the call
	 */
	private void callListener(CodeBuilder code, Consumer<CodeBuilder> loadListener, Consumer<CodeBuilder> onResult, int pendingSlot, List<Consumer<CodeBuilder>> handlers) {
		if (exceptions == EventFactory.ExceptionHandling.PROPAGATE) {
			loadListener.accept(code);
			loadParams(code);
			code.invokeinterface(listenerDesc(), method.getName(), methodDesc());
			onResult.accept(code);
			return;
		}

		Label start = code.newLabel();
		Label end = code.newLabel();
		Label handler = code.newLabel();
		Label next = code.newLabel();

		code.labelBinding(start);
		loadListener.accept(code);
		loadParams(code);
		code.invokeinterface(listenerDesc(), method.getName(), methodDesc());
		code.labelBinding(end);
		onResult.accept(code);
		code.labelBinding(next);
		// The catch type is Exception, so an Error thrown by a listener always propagates. The
		// range ends before onResult, so only loading and calling the listener is covered.
		code.exceptionCatch(start, end, handler, CD_EXCEPTION);

		handlers.add(c -> {
			c.labelBinding(handler);

			switch (exceptions) {
				// This is unreachable, since PROPAGATE returned before any try range was built.
				case PROPAGATE -> throw new AssertionError();
				case SUPPRESS -> c.pop();
				case SUPPRESS_AND_LOG -> {
					// The stack becomes (exception, listener, event name), matching
					// listenerFailed. In the loop form, the index has not been advanced yet, so
					// this reloads the listener that threw.
					loadListener.accept(c);
					c.loadConstant(type.getName());
					c.invokestatic(CD_SELF, "listenerFailed", LISTENER_FAILED_DESC);
				}
				case ADD_SUPPRESSED -> {
					Label notFirst = c.newLabel();
					Label same = c.newLabel();

					// The first exception is stored as pending. Later exceptions are added to it
					// as suppressed, and all of them are thrown after every listener has run.
					c.aload(pendingSlot);
					c.ifnonnull(notFirst);
					c.astore(pendingSlot);
					c.goto_(next);
					c.labelBinding(notFirst);
					// If the same instance is thrown again, it is dropped, because
					// Throwable.addSuppressed rejects self-suppression with
					// IllegalArgumentException.
					c.dup();
					c.aload(pendingSlot);
					c.if_acmpeq(same);
					c.aload(pendingSlot);
					c.swap();
					c.invokevirtual(CD_THROWABLE, "addSuppressed", ADD_SUPPRESSED_DESC);
					c.goto_(next);
					c.labelBinding(same);
					c.pop();
				}
			}

			c.goto_(next);
		});
	}

	private static void emitHandlers(CodeBuilder code, List<Consumer<CodeBuilder>> handlers) {
		// The handlers are emitted after the final return, so they are reached only through the
		// exception table. Each one jumps back to the label after its call with an empty stack.
		for (Consumer<CodeBuilder> handler : handlers) {
			handler.accept(code);
		}
	}

	/**
	 * Combines the result on the stack, either inline or by jumping to {@code early}
	 * with the result on the stack when a short-circuit is reached. {@code passIndex} is the class data index
	 * of the pass value, or -1 when it is read from the {@code pass} field.
	 */
	private void combineResult(CodeBuilder code, ClassDesc self, ClassDesc returnDesc, Label early, int passIndex, int accSlot) {
		switch (mode) {
			case VOID -> {
			}
			case SHORT_CIRCUIT -> {
				// The copy is consumed by the comparison. On a short-circuit, the original value
				// stays on the stack and becomes the result at early or done.
				code.dup();
				branchIfNotPass(code, self, returnDesc, early, passIndex);
				code.pop();
			}
			case ALL_MATCH, ANY_MATCH -> {
				if (accSlot >= 0) {
					code.iload(accSlot);
				}

				if (mode == Mode.ALL_MATCH) {
					code.iand();
				} else {
					code.ior();
				}

				if (accSlot >= 0) {
					code.istore(accSlot);
				}
			}
			case CHAIN ->
				code.storeLocal(TypeKind.from(method.getReturnType()), code.parameterSlot(threadedParam));
		}
	}

	/**
	 * Branches to target when the value on the stack is not the pass value (and consumes it).
	 */
	private void branchIfNotPass(CodeBuilder code, ClassDesc self, ClassDesc returnDesc, Label target, int passIndex) {
		if (method.getReturnType() == boolean.class) {
			// A true pass branches on 0 (false), and a false pass branches on any nonzero value.
			if ((boolean) passValue) {
				code.ifeq(target);
			} else {
				code.ifne(target);
			}
		} else if (passValue == null) {
			code.ifnonnull(target);
		} else {
			loadPassReference(code, self, returnDesc, passIndex);
			code.if_acmpne(target);
		}
	}

	/**
	 * Pushes the pass value to return.
	 */
	private void pushPass(CodeBuilder code, ClassDesc self, ClassDesc returnDesc, int passIndex) {
		if (method.getReturnType() == boolean.class) {
			code.loadConstant((boolean) passValue ? 1 : 0);
		} else if (passValue == null) {
			code.aconst_null();
		} else {
			loadPassReference(code, self, returnDesc, passIndex);
		}
	}

	private void loadPassReference(CodeBuilder code, ClassDesc self, ClassDesc returnDesc, int passIndex) {
		if (passIndex >= 0) {
			code.ldc(classDataConstant(returnDesc, passIndex));
		} else {
			code.aload(0);
			code.getfield(self, "pass", returnDesc);
		}
	}

	/**
	 * A dynamic constant that is the element of the class data list at the index.
	 */
	private static DynamicConstantDesc<?> classDataConstant(ClassDesc type, int index) {
		// The constant resolves to the element at index of the class data list, checked against
		// type.
		return DynamicConstantDesc.ofNamed(BSM_CLASS_DATA_AT, "_", type, index);
	}

	private void loadParams(CodeBuilder code) {
		loadParams(code, method.getParameterTypes());
	}

	static void loadParams(CodeBuilder code, Class<?>[] params) {
		for (int i = 0; i < params.length; i++) {
			// parameterSlot accounts for long and double taking two slots. For example, (long,
			// int) uses slots 1 and 3 in an instance method.
			code.loadLocal(TypeKind.from(params[i]), code.parameterSlot(i));
		}
	}

	private void dump(byte[] bytes, String kind) {
		try {
			Path dir = DUMP_DIR.resolve(type.getPackageName().replace('.', '/'));
			Files.createDirectories(dir);
			// The counter keeps file names unique when the same kind is dumped several times.
			Files.write(dir.resolve("FabricEvent$" + kind + "_" + DUMP_COUNTER.getAndIncrement() + ".class"), bytes);
		} catch (IOException e) {
			LOGGER.warn("Could not dump generated event invoker for {}", type.getName(), e);
		}
	}
}
