package examples.mobends;

import calnolor.mobends.core.addon.IAddon;

/** Another mod's addon ("mobends" entrypoint): says when each hook reaches it. */
public class ExampleAddon implements IAddon {
	@Override
	public void onClientCoreCreated() {
		System.out.println("example addon: client core created");
	}

	@Override
	public void onRefresh() {
		System.out.println("example addon: refresh");
	}

	@Override
	public void onRenderTick(float partialTicks) {
		System.out.println("example addon: frame " + partialTicks);
	}

	@Override
	public void onClientTick() {
		System.out.println("example addon: tick");
	}

	/** An addon whose first hook throws: it is logged and the others still run. */
	public static class Failing implements IAddon {
		@Override
		public void onClientCoreCreated() {
			throw new IllegalStateException("the failing addon");
		}
	}
}
