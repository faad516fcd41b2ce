// Stand-in for Minecraft's client: the one game instance and what the parts reach through it.
package net.minecraft.client;

import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
	private static Minecraft instance;
	private final ReloadableResourceManager resourceManager = new ReloadableResourceManager();

	public static synchronized Minecraft getInstance() {
		if (instance == null) instance = new Minecraft();
		return instance;
	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}
}
