/*
 * Shows how a mod uses the event core through three events. A STOP_ON_FALSE event has its invoker
 * taken before any listener. A CHAIN event runs its early phase before the default one. An
 * INVOKE_ALL event logs a throwing listener and goes on.
 */
package examples.event;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.resources.Identifier;

/**
 * What a mod does with the event core: creates events, registers listeners in two ordered phases and
 * calls the invokers.
 */
public final class EventExample {
	interface BlockBreak {
		boolean allowBreak(String player, String block);
	}

	interface Damage {
		float modify(String source, float amount);
	}

	interface Tick {
		void onTick(int tick);
	}

	public static void main(String[] args) {
		Identifier early = Identifier.fromNamespaceAndPath("example", "early");

		Event<BlockBreak> blockBreak = EventFactory.createStopOnFalse(BlockBreak.class);
		// The invoker object is taken before any listener; it sees those registered later.
		BlockBreak allowBreak = blockBreak.invoker();
		// With no listener STOP_ON_FALSE returns true.
		System.out.println("break stone, no listener: " + allowBreak.allowBreak("alex", "stone"));
		blockBreak.register((player, block) -> {
			System.out.println("  default phase checks " + block);
			return !block.equals("bedrock");
		});
		blockBreak.register(early, (player, block) -> {
			System.out.println("  early phase checks " + player);
			return !player.equals("guest");
		});
		// The ordering is added after both registrations and still puts the early listener first
		// on the next call.
		blockBreak.addPhaseOrdering(early, Event.DEFAULT_PHASE);
		System.out.println("alex breaks stone: " + allowBreak.allowBreak("alex", "stone"));
		// The early phase returns false for guest, so the default-phase check never runs and false
		// is printed.
		System.out.println("guest breaks stone: " + allowBreak.allowBreak("guest", "stone"));
		System.out.println("alex breaks bedrock: " + allowBreak.allowBreak("alex", "bedrock"));

		Event<Damage> damage = EventFactory.createChain(Damage.class);
		damage.register((source, amount) -> amount * 2);
		damage.register(early, (source, amount) -> source.equals("fall") ? amount - 1 : amount);
		damage.addPhaseOrdering(early, Event.DEFAULT_PHASE);
		// Amount is the only float parameter, so it is threaded: the early phase turns 3 into 2,
		// then the default phase doubles it to 4.0.
		System.out.println("fall damage 3 -> " + damage.invoker().modify("fall", 3));

		Event<Tick> tick = EventFactory.createInvokeAll(Tick.class, EventFactory.ExceptionHandling.SUPPRESS_AND_LOG);
		tick.register(t -> System.out.println("  tick " + t + " first listener"));
		tick.register(t -> {
			throw new IllegalStateException("broken listener");
		});
		tick.register(t -> System.out.println("  tick " + t + " third listener"));
		// The second listener's exception is logged and the third listener still prints.
		tick.invoker().onTick(1);
	}
}
