/*
 * Exercises the event factory through its public methods: each combination mode with zero, one,
 * two and 130 listeners, the invoker object that stays the same, phase ordering and phase cycles,
 * the refusal of unfit listener types, the four exception handlings, CHAIN's threaded parameter
 * and the dumping of generated classes. Each test builds fresh events and registers lambdas that
 * record calls or compute values. It then checks the invoker's result against a value worked out
 * from the listener count.
 */
package net.fabricmc.fabric.test.event;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.IOException;
import java.lang.classfile.ClassFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.fabricmc.fabric.api.event.EventFactory.ExceptionHandling;
import net.minecraft.resources.Identifier;

class EventFactoryTest {
	/**
	 * Boolean result for the four true/false modes; each test listener compares x with its own
	 * index.
	 */
	interface Check {
		boolean test(int x);
	}

	/**
	 * Object result for a short-circuit whose pass value is null, so any non-null string ends the
	 * run.
	 */
	interface Pick {
		String pick(String s);
	}

	/**
	 * Value is the only int parameter, so CHAIN infers it as the threaded one while s stays the
	 * same for every listener.
	 */
	interface Modify {
		int modify(String s, int value);
	}

	/**
	 * Void result for INVOKE_ALL; listeners append to the shared list, which lets a test read how
	 * many ran and in what order.
	 */
	interface Notify {
		void run(List<String> log);
	}

	/**
	 * Used only by the dump test, so its generated classes can be told apart from those of other
	 * listener types in the same folder.
	 */
	interface Dumped {
		void run();
	}

	/**
	 * Refused at creation, like the abstract class below, because no invoker can be generated for
	 * it.
	 */
	interface TwoMethods {
		void a();

		void b();
	}

	/**
	 * Two int parameters, so CHAIN cannot infer which one carries the previous result and the
	 * index must be given.
	 */
	interface TwoInts {
		int add(int a, int b);
	}

	abstract static class NotAnInterface {
		abstract void a();
	}

	private static final Identifier EARLY = Identifier.fromNamespaceAndPath("test", "early");
	private static final Identifier LATE = Identifier.fromNamespaceAndPath("test", "late");

	@Test
	void eachModeCombinesItsListeners() {
		// 130 listeners are past the unrolled invokers, so the loop runs.
		for (int n : new int[] {0, 1, 2, 130}) {
			Event<Check> allTrue = EventFactory.createAllTrue(Check.class);
			Event<Check> anyTrue = EventFactory.createAnyTrue(Check.class);
			Event<Check> stopOnTrue = EventFactory.createStopOnTrue(Check.class);
			Event<Check> stopOnFalse = EventFactory.createStopOnFalse(Check.class);
			Event<Pick> pick = EventFactory.createShortCircuit(Pick.class, null);
			Event<Modify> chain = EventFactory.createChain(Modify.class);
			Event<Notify> invokeAll = EventFactory.createInvokeAll(Notify.class);
			List<String> calls = new ArrayList<>();

			for (int i = 0; i < n; i++) {
				int k = i;
				allTrue.register(x -> x != k);
				anyTrue.register(x -> x == k);
				stopOnTrue.register(x -> calls.add("t" + k) && x == k);
				stopOnFalse.register(x -> calls.add("f" + k) && x != k);
				pick.register(s -> s.equals("" + k) ? "hit" + k : null);
				chain.register((s, value) -> value * 2 + s.length());
				invokeAll.register(log -> log.add("" + k));
			}

			// Only listener last decides the tested value, so the short-circuits run all n
			// listeners, and each adds one call per listener.
			int last = n - 1;
			assertTrue(allTrue.invoker().test(-1));
			assertEquals(n == 0, allTrue.invoker().test(last));
			assertFalse(anyTrue.invoker().test(-1));
			assertEquals(n > 0, anyTrue.invoker().test(last));
			assertEquals(n > 0, stopOnTrue.invoker().test(last));
			assertEquals(n == 0, stopOnFalse.invoker().test(last));
			assertEquals(2 * n, calls.size(), "short-circuits stop at the listener that decides");
			assertEquals(n > 0 ? "hit" + last : null, pick.invoker().pick("" + last));
			assertNull(pick.invoker().pick("none"));
			// Each listener maps v to 2v + 1 for s = "a": for n = 2, 2 → 5 → 11 = 4 · 3 − 1; for
			// 130 the int wraps and settles at −1, since 2 · (−1) + 1 = −1.
			assertEquals(n < 31 ? (1 << n) * 3 - 1 : -1, chain.invoker().modify("a", 2));
			List<String> log = new ArrayList<>();
			invokeAll.invoker().run(log);
			assertEquals(n, log.size());
		}
	}

	@Test
	void stableInvokerSeesLaterListeners() {
		Event<Modify> event = EventFactory.createChain(Modify.class);
		Modify invoker = event.invoker();
		// With no listeners CHAIN returns the threaded argument unchanged.
		assertEquals(5, invoker.modify("", 5));

		for (int i = 1; i <= 3; i++) {
			int k = i;
			event.register((s, value) -> value * 10 + k);
			assertSame(invoker, event.invoker());
		}

		// The listeners run in registration order: 5 → 51 → 512 → 5123.
		assertEquals(5123, invoker.modify("", 5));
	}

	@Test
	void phasesRunInTheirOrder() {
		// A hand-written invoker factory, so the event builds a new invoker from its listener
		// array on each change.
		Event<Notify> event = EventFactory.createArrayBacked(Notify.class, listeners -> log -> {
			for (Notify listener : listeners) listener.run(log);
		});
		event.register(log -> log.add("default"));
		event.register(LATE, log -> log.add("late"));
		event.register(EARLY, log -> log.add("early"));
		event.addPhaseOrdering(EARLY, Event.DEFAULT_PHASE);
		event.addPhaseOrdering(Event.DEFAULT_PHASE, LATE);
		// A listener joins the end of its phase's range, so early2 runs after early and default2
		// after default.
		event.register(EARLY, log -> log.add("early2"));
		event.register(log -> log.add("default2"));
		List<String> log = new ArrayList<>();
		event.invoker().run(log);
		assertEquals(List.of("early", "early2", "default", "default2", "late"), log);
	}

	@Test
	void unfitListenerTypesAreRefused() {
		assertEquals(TwoMethods.class.getName() + " has more than one abstract method, write the invoker factory by hand",
				assertThrows(IllegalArgumentException.class, () -> EventFactory.createInvokeAll(TwoMethods.class)).getMessage());
		assertEquals(NotAnInterface.class.getName() + " is not an interface",
				assertThrows(IllegalArgumentException.class, () -> EventFactory.createInvokeAll(NotAnInterface.class)).getMessage());
		assertEquals(Check.class.getName() + ".test returns boolean, but INVOKE_ALL needs void",
				assertThrows(IllegalArgumentException.class, () -> EventFactory.createInvokeAll(Check.class)).getMessage());
	}

	@Test
	void generatedInvokersAreDumped() throws IOException {
		String dir = System.getProperty("fabric.event.dumpInvokers");
		assumeTrue(dir != null, "run by surefire, which sets fabric.event.dumpInvokers");
		Path folder = Files.createDirectories(Path.of(dir, getClass().getPackageName().replace('.', '/')));
		// The folder outlives the build: an earlier run's dump of this event must not count.
		for (Path stale : unrolledDumpsOfDumped(folder)) Files.delete(stale);
		Event<Dumped> event = EventFactory.createInvokeAll(Dumped.class);
		event.register(() -> { });
		event.register(() -> { });

		// After the stale dumps were deleted, the two registrations must have written exactly one
		// such class.
		assertEquals(1, unrolledDumpsOfDumped(folder).size());
	}

	private static List<Path> unrolledDumpsOfDumped(Path folder) throws IOException {
		List<Path> dumps = new ArrayList<>();
		try (Stream<Path> files = Files.list(folder)) {
			// Only class files with this name prefix that implement Dumped count, so dumps for
			// other listener types in the folder are ignored.
			for (Path file : files.filter(f -> f.getFileName().toString().startsWith("FabricEvent$Unrolled2_")).toList()) {
				if (ClassFile.of().parse(file).interfaces().stream().anyMatch(i -> i.asSymbol().equals(Dumped.class.describeConstable().orElseThrow()))) dumps.add(file);
			}
		}
		return dumps;
	}

	@Test
	void exceptionHandlings() {
		for (int n : new int[] {1, 4, 130}) {
			for (ExceptionHandling handling : ExceptionHandling.values()) {
				// Listeners 0 and 2 throw, so n = 1 gives one failure and n = 4 or 130 gives two.
				Event<Notify> event = EventFactory.createInvokeAll(Notify.class, handling);

				for (int i = 0; i < n; i++) {
					int k = i;
					event.register(log -> {
						log.add("" + k);
						if (k == 0 || k == 2) throw new IllegalStateException("e" + k);
					});
				}

				List<String> log = new ArrayList<>();

				switch (handling) {
				case PROPAGATE -> {
					assertEquals("e0", assertThrows(IllegalStateException.class, () -> event.invoker().run(log)).getMessage());
					// Listener 0 throws at once, so no later listener records itself.
					assertEquals(List.of("0"), log);
				}
				case SUPPRESS, SUPPRESS_AND_LOG -> {
					event.invoker().run(log);
					assertEquals(n, log.size());
				}
				case ADD_SUPPRESSED -> {
					IllegalStateException e = assertThrows(IllegalStateException.class, () -> event.invoker().run(log));
					assertEquals("e0", e.getMessage());
					assertEquals(n, log.size());
					// For n = 4, e0 is thrown after all four ran and carries e2 as its one
					// suppressed exception; for n = 1 there is none to add.
					assertEquals(n > 2 ? 1 : 0, e.getSuppressed().length);
				}
				}
			}
		}

		// A thrown listener counts as a pass, and errors always propagate.
		Event<Check> stopOnTrue = EventFactory.createStopOnTrue(Check.class, ExceptionHandling.SUPPRESS);
		stopOnTrue.register(x -> { throw new IllegalStateException(); });
		// The skipped listener counts as returning the pass value false, and no other listener
		// exists, so the result is false.
		assertFalse(stopOnTrue.invoker().test(0));
		stopOnTrue.register(x -> { throw new AssertionError(); });
		// AssertionError is an Error, which SUPPRESS does not catch.
		assertThrows(AssertionError.class, () -> stopOnTrue.invoker().test(0));

		// With ADD_SUPPRESSED a short-circuit ends the invocation, and the pending exception is thrown.
		Event<Check> stopped = EventFactory.createStopOnTrue(Check.class, ExceptionHandling.ADD_SUPPRESSED);
		List<String> calls = new ArrayList<>();
		stopped.register(x -> { throw new IllegalStateException("first"); });
		stopped.register(x -> calls.add("stops"));
		stopped.register(x -> calls.add("never"));
		// The second listener returns true and ends the run, yet the pending exception from the
		// first is thrown instead of that result.
		assertEquals("first", assertThrows(IllegalStateException.class, () -> stopped.invoker().test(0)).getMessage());
		assertEquals(List.of("stops"), calls);
	}

	@Test
	void chainInfersOrTakesItsParameter() {
		Event<TwoInts> explicit = EventFactory.createChain(TwoInts.class, 1);

		for (int i = 1; i <= 2; i++) {
			int k = i;
			explicit.register((a, b) -> a + b * 10 + k);
		}

		// Threading b (index 1): b = 7 gives 1 + 70 + 1 = 72, then 1 + 720 + 2 = 723.
		assertEquals(7 * 100 + 10 + 2 + 11, explicit.invoker().add(1, 7));
		assertTrue(assertThrows(IllegalArgumentException.class, () -> EventFactory.createChain(TwoInts.class))
				.getMessage().endsWith("has several parameters of its return type int, so CHAIN cannot tell which one receives the result of the previous listener"));
		assertTrue(assertThrows(IllegalArgumentException.class, () -> EventFactory.createChain(Notify.class))
				.getMessage().endsWith("needs a parameter of its return type void for CHAIN"));
	}

	@Test
	void phaseCycleKeepsEveryListener() {
		Event<Notify> event = EventFactory.createInvokeAll(Notify.class);
		Identifier first = Identifier.fromNamespaceAndPath("test", "first");
		event.register(LATE, log -> log.add("late"));
		event.register(log -> log.add("default"));
		event.register(EARLY, log -> log.add("early"));
		event.register(first, log -> log.add("first"));
		event.addPhaseOrdering(first, EARLY);
		event.addPhaseOrdering(EARLY, Event.DEFAULT_PHASE);
		event.addPhaseOrdering(Event.DEFAULT_PHASE, LATE);
		// This closes early → default → late → early into a cycle, which the sorting logs and
		// keeps together after first.
		event.addPhaseOrdering(LATE, EARLY);
		event.register(EARLY, log -> log.add("early2"));
		List<String> log = new ArrayList<>();
		event.invoker().run(log);
		// The cycle runs after its predecessor, its phases ordered by id.
		assertArrayEquals(new String[] {"first", "default", "early", "early2", "late"}, log.toArray());
	}
}
