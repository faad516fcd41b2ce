// Stand-in for Minecraft's client: the one game instance and what the parts reach through it.
package net.minecraft.client;

import com.mojang.authlib.minecraft.MinecraftSessionService;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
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
	private final SoundManager soundManager = new SoundManager();
	private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
	public final Gui gui = new Gui();
	public final GameRenderer gameRenderer = new GameRenderer();
	public final Font font = new Font();
	/** Set while in a world. */
	@Nullable
	public ClientLevel level;
	@Nullable
	public LocalPlayer player;

	private Minecraft() {
		// The game's own first listener: the language.
		resourceManager.registerReloadListener(new LanguageManager());
	}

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

	/** The game's resource reload (at start, and when the packs change): every listener in turn. */
	public void reloadResourcePacks() {
		resourceManager.reload();
	}

	/** One client tick: tasks for the render thread, the level's entities, then the shown screen, or the key bindings in game. */
	public void tick() {
		runAllTasks();
		if (level != null) {
			level.tickEntities();
		}
		if (gui.screen() != null) {
			gui.screen().tick();
		} else {
			handleKeybinds();
		}
	}

	private void handleKeybinds() {
	}

	/** Paused while a pausing screen is shown in a world. */
	public boolean isPaused() {
		return level != null && gui.screen() != null && gui.screen().isPauseScreen();
	}

	public EntityRenderDispatcher getEntityRenderDispatcher() {
		return entityRenderDispatcher;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public void runAllTasks() {
		for (Runnable task; (task = tasks.poll()) != null; ) task.run();
	}
}
