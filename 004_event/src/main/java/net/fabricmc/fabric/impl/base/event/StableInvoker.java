/*
 * Generates, for each event, a hidden class that implements the listener interface and whose one
 * method forwards its arguments through an invokedynamic call site. bootstrap returns the
 * VolatileCallSite stored as that class's data, so the invoker object stays fixed while update and
 * install only retarget the site. createEvent builds the class, the invoker and the event. update
 * then installs the empty target, a lone listener or a reused loop object, and current reports
 * which object is in use.
 */
package net.fabricmc.fabric.impl.base.event;

import static java.lang.classfile.ClassFile.ACC_FINAL;
import static java.lang.classfile.ClassFile.ACC_PUBLIC;
import static java.lang.classfile.ClassFile.ACC_SYNTHETIC;
import static java.lang.constant.ConstantDescs.CD_CallSite;
import static java.lang.constant.ConstantDescs.CD_Object;

import java.io.IOException;
import java.io.InputStream;
import java.lang.classfile.ClassFile;
import java.lang.classfile.TypeKind;
import java.lang.constant.ClassDesc;
import java.lang.constant.ConstantDescs;
import java.lang.constant.DynamicCallSiteDesc;
import java.lang.constant.MethodTypeDesc;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.VolatileCallSite;
import java.lang.reflect.Method;
import java.util.function.Function;

import org.jspecify.annotations.Nullable;

/**
 * A core invoker for events whose invoker object stays the same.
 *
 * <p>The invoker object is a hidden class that calls through a volatile call site; changes to the
 * listeners only retarget that call site instead of replacing the invoker object.
 */
public final class StableInvoker<T> {
	private static final ClassDesc SELF = ClassDesc.of(StableInvoker.class.getName());
	private static final String STABLE_EVENT_CLASS_FILE = "StableArrayBackedEvent.class";
	/**
	 * Defined once when this class initializes, so a missing or unloadable class file fails
	 * initialization.
	 */
	private static final MethodHandle STABLE_EVENT_CONSTRUCTOR = defineStableEventClass();

	final T object;
	private final VolatileCallSite site;
	private final MethodHandle virtual, empty;
	/**
	 * current is the object the site is bound to, or null while the empty target or no target is
	 * installed; loop is created on first need and then reused.
	 */
	private @Nullable T current, loop;
	/**
	 * Counts each setTarget call; zero means the site still holds its initial target.
	 */
	int retargets;

	private StableInvoker(T object, VolatileCallSite site, MethodHandle virtual, MethodHandle empty) {
		this.object = object;
		this.site = site;
		this.virtual = virtual;
		this.empty = empty;
	}

	@SuppressWarnings("unchecked")
	static <T> ArrayBackedEvent<T> createEvent(Class<? super T> type, CombinedInvokerFactory<T> factory) {
		Method method = factory.method;
		MethodType methodType = MethodType.methodType(method.getReturnType(), method.getParameterTypes());
		MethodTypeDesc desc = methodType.describeConstable().orElseThrow();
		// The class is placed in the listener type's package because defineHiddenClass requires
		// the same package as the lookup class.
		byte[] bytes = ClassFile.of().build(ClassDesc.of(type.getPackageName(), "FabricEvent$Invoker"), cb -> {
			cb.withFlags(ACC_FINAL | ACC_SYNTHETIC);
			cb.withInterfaceSymbols(type.describeConstable().orElseThrow());
			cb.withMethodBody(ConstantDescs.INIT_NAME, ConstantDescs.MTD_void, ACC_PUBLIC, code -> {
				code.aload(0);
				code.invokespecial(CD_Object, ConstantDescs.INIT_NAME, ConstantDescs.MTD_void);
				code.return_();
			});
			cb.withMethodBody(method.getName(), desc, ACC_PUBLIC, code -> {
				CombinedInvokerFactory.loadParams(code, method.getParameterTypes());
				// Uses the method's own name and descriptor, so the arguments pushed by loadParams
				// pass straight to the site's current target.
				code.invokedynamic(DynamicCallSiteDesc.of(ConstantDescs.ofCallsiteBootstrap(SELF, "bootstrap", CD_CallSite), method.getName(), desc));
				code.return_(TypeKind.from(method.getReturnType()));
			});
		});

		try {
			VolatileCallSite site = new VolatileCallSite(methodType);
			// The site becomes class data that bootstrap reads back when the invokedynamic first
			// links; true initializes the class now.
			Lookup hidden = factory.lookup.defineHiddenClassWithClassData(bytes, site, true);
			T object = (T) hidden.findConstructor(hidden.lookupClass(), MethodType.methodType(void.class)).invoke();
			// Binding this handle to a listener gives a target of exactly the site's type.
			MethodHandle virtual = factory.lookup.findVirtual(type, method.getName(), methodType);
			StableInvoker<T> stable = new StableInvoker<>(object, site, virtual, factory.emptyTarget());

			return (ArrayBackedEvent<T>) STABLE_EVENT_CONSTRUCTOR.invoke(type, factory, stable, object);
		} catch (Throwable t) {
			throw new IllegalStateException("Could not create the invoker of an event for " + type.getName(), t);
		}
	}

	void update(T[] listeners, CombinedInvokerFactory<T> factory) {
		switch (listeners.length) {
		case 0: // Install the empty target unless it is already installed.
			// retargets == 0 covers the first update, when current is null but empty is not yet
			// installed; after one listener, current is that listener, so removing it installs
			// empty.
			if (current != null || retargets == 0) target(empty, null);

			break;
		case 1:
			// If the factory does not accept a lone listener, one listener falls through to the
			// loop.
			if (factory.passesSingleListener()) {
				target(listeners[0]);
				break;
			}

			//$FALL-THROUGH$
		default: // Use the loop.
			targetLoop(listeners, factory);
		}
	}

	private void targetLoop(T[] listeners, CombinedInvokerFactory<T> factory) {
		// Reusing the loop keeps the same target object, so later updates with several listeners
		// only swap its listeners and skip retargeting.
		if (loop == null) {
			loop = factory.newLoop(listeners);
		} else {
			factory.setLoopListeners(loop, listeners);
		}

		target(loop);
	}

	void install(T unrolled) {
		target(unrolled);
	}

	T current() {
		// Falls back to the generated object while the empty target or no target is installed.
		return current != null ? current : object;
	}

	private void target(T invoker) {
		// Skips setTarget and its volatile write when this object is already installed.
		if (invoker != current) target(virtual.bindTo(invoker), invoker);
	}

	private void target(MethodHandle target, @Nullable T invoker) {
		site.setTarget(target);
		current = invoker;
		retargets++;
	}

	public static CallSite bootstrap(Lookup lookup, String name, MethodType type) throws IllegalAccessException {
		// Ignores name and type, since each generated class holds one site as class data; "_" is
		// the name classData requires.
		return (CallSite) MethodHandles.classData(lookup, "_", CallSite.class);
	}

	private static MethodHandle defineStableEventClass() {
		try (InputStream in = StableInvoker.class.getResourceAsStream(STABLE_EVENT_CLASS_FILE)) {
			if (in == null) throw new IllegalStateException("Could not find " + STABLE_EVENT_CLASS_FILE);

			// Loads the StableArrayBackedEvent bytes as a hidden class beside this one; the handle
			// takes the erased constructor parameter types.
			Lookup hidden = MethodHandles.lookup().defineHiddenClass(in.readAllBytes(), true);

			return hidden.findConstructor(hidden.lookupClass(), MethodType.methodType(void.class, Class.class, Function.class, StableInvoker.class, Object.class));
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException("Could not define the class of events with a stable invoker", e);
		}
	}
}
