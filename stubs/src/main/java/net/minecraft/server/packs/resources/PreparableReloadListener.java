// Stand-in for Minecraft's PreparableReloadListener: something that reloads with the game's resources.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
	void reload(ResourceManager manager);
}
