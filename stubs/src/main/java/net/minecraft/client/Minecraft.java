// Stand-in for Minecraft's client: the one game instance and what the parts reach through it.
package net.minecraft.client;

import com.mojang.authlib.minecraft.MinecraftSessionService;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.Services;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
	private static Minecraft instance;
	private final ReloadableResourceManager resourceManager = new ReloadableResourceManager();
	// An offline-mode player: the uuid is derived from the name.
	private final User user = new User("Player", UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "0");
	private final Services services = new Services(new MinecraftSessionService());
	private final TextureManager textureManager = new TextureManager();
	// Tasks handed to the render thread, run by runAllTasks.
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

	public static synchronized Minecraft getInstance() {
		if (instance == null) instance = new Minecraft();
		return instance;
	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	public User getUser() {
		return user;
	}

	public Services services() {
		return services;
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	public void runAllTasks() {
		for (Runnable task; (task = tasks.poll()) != null; ) task.run();
	}
}
