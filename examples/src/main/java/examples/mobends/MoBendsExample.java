/*
 * Runs command-line actions against the game client in order. Each action name picks a case in
 * play, and that case reads its own arguments by advancing the index. The cases tick the game,
 * load packs, drive screens with keys, text and clicks, print what is drawn, and spawn and render
 * entities through RenderJob. Off the client it only reports the rules payload registration and
 * dumps the config folder. The position set by the last mouse action is reused by each later GUI
 * extraction.
 */
package examples.mobends;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.Blaze3D;
import com.terraformersmc.modmenu.api.ModMenuApi;

import calnolor.mobends.core.client.gui.GuiBendsMenu;
import calnolor.mobends.core.client.gui.Screens;
import calnolor.mobends.core.network.ServerRulesPayload;
import calnolor.mobends.core.client.AnimationPolicy;
import calnolor.mobends.core.kumo.AnimatorResources;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ReloadableResourceManager;

/** Started by the loader stand-in on a side and config folder; plays the game for the actions (see README). */
public final class MoBendsExample {
	/**
	 * ONE and TWO only set how many arguments are echoed with an action, because each case reads
	 * its own with ++i. For args "mouse 10 20" the echo is "> mouse 10 20".
	 */
	private static final List<String> ONE = List.of("tick", "pack", "key", "type", "click", "rightclick", "animator", "frames");
	private static final List<String> TWO = List.of("clickat", "mouse", "spawn");

	/**
	 * Stays -1 until a mouse action sets it. drawn passes the pair to each extraction, so click
	 * and print see the GUI at the last mouse position.
	 */
	private static int mouseX = -1;
	private static int mouseY = -1;

	/** A failed action ends the run with status 1. */
	public static void main(String[] args) {
		// A non-numeric count (NumberFormatException) or a missing argument
		// (ArrayIndexOutOfBoundsException) also ends up here.
		try {
			play(args);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}

	private static void play(String[] args) throws Exception {
		FabricLoader loader = FabricLoader.getInstance();
		System.out.println("side " + loader.getEnvironmentType() + ", config " + loader.getConfigDir());
		// Off the client, the actions in args are never run.
		if (loader.getEnvironmentType() != net.fabricmc.api.EnvType.CLIENT) {
			System.out.println("rules payload type registered: " + (PayloadTypeRegistry.clientboundPlay().codec(ServerRulesPayload.TYPE) != null)
					+ ", client receiver: " + ClientPlayNetworking.hasReceiver(ServerRulesPayload.TYPE));
			files(loader.getConfigDir());
			return;
		}
		Minecraft mc = Minecraft.getInstance();
		mc.reloadResourcePacks();
		for (int i = 0; i < args.length; i++) {
			String action = args[i];
			// Math.min keeps the echo inside the array when trailing arguments are missing. For
			// args ["tick"] it prints "> tick", and then args[++i] below throws.
			System.out.println("> " + String.join(" ", Arrays.copyOfRange(args, i, Math.min(args.length, i + 1 + (TWO.contains(action) ? 2 : ONE.contains(action) ? 1 : 0)))));
			switch (action) {
				case "files" -> files(loader.getConfigDir());
				case "tick" -> {
					// Each tick waits 50 ms first, which is one tick at 20 ticks per second. A
					// count of zero or less runs none.
					for (int n = Integer.parseInt(args[++i]); n > 0; n--) {
						Thread.sleep(50);
						mc.tick();
					}
				}
				case "pack" -> ((ReloadableResourceManager) mc.getResourceManager()).addPack(Path.of(args[++i]));
				case "reload" -> mc.reloadResourcePacks();
				case "animator" -> {
					var layers = AnimatorResources.INSTANCE.getAnimator(Identifier.tryParse(args[++i])).layers;
					for (int l = 0; l < layers.size(); l++) System.out.println("layer " + l + ": nodes " + layers.get(l).nodes.keySet());
				}
				case "join" -> {
					// Each join replaces both the level and the player. The player's profile takes
					// the current user's id and name.
					mc.level = new ClientLevel();
					mc.player = new LocalPlayer(mc.level, new GameProfile(mc.getUser().getProfileId(), mc.getUser().getName()));
				}
				case "server" -> new MinecraftServer(Path.of("examples/datapack")).placeNewPlayer(new ServerPlayer(mc.getUser().getName()));
				case "limits" -> System.out.println("limits: " + AnimationPolicy.INSTANCE.limits());
				case "modmenu" -> {
					for (var entry : loader.getEntrypointContainers("modmenu", ModMenuApi.class)) {
						Screens.open(entry.getEntrypoint().getModConfigScreenFactory().create(null));
					}
				}
				case "menu" -> Screens.open(new GuiBendsMenu(null));
				case "key" -> key(mc, Integer.parseInt(args[++i]));
				case "enter" -> key(mc, 257);
				case "esc" -> key(mc, 256);
				// Each UTF-16 char goes to the shown screen as one CharacterEvent. With no screen
				// shown this throws a NullPointerException, which ends the run with status 1.
				case "type" -> args[++i].chars().forEach(c -> mc.gui.screen().charTyped(new CharacterEvent(c, 0)));
				case "click" -> click(mc, args[++i], 0);
				case "rightclick" -> click(mc, args[++i], 1);
				case "clickat" -> mc.gui.screen().mouseClicked(event(Integer.parseInt(args[++i]), Integer.parseInt(args[++i]), 0), false);
				case "mouse" -> {
					mouseX = Integer.parseInt(args[++i]);
					mouseY = Integer.parseInt(args[++i]);
					mc.gui.extract(mouseX, mouseY, 0);
				}
				case "print" -> print(mc);
				case "spawn" -> RenderJob.spawn(args[++i], args[++i]);
				case "frames" -> RenderJob.frames(Integer.parseInt(args[++i]));
				case "geckolib" -> GeckoArmour.wear();
				default -> throw new IllegalArgumentException("unknown action: " + action);
			}
		}
	}

	/** With a screen shown the key goes to it; in game it is pressed and the next tick handles the key bindings. */
	private static void key(Minecraft mc, int code) {
		if (mc.gui.screen() != null) {
			mc.gui.screen().keyPressed(new KeyEvent(code, 0, 0));
		} else {
			KeyMapping.click(code);
			mc.tick();
		}
	}

	/** Clicks (button 0 left, 1 right) the first drawn text that starts with the label (a button's is "[label]"), inside its widget. */
	private static void click(Minecraft mc, String label, int button) {
		for (String line : drawn(mc)) {
			// Both tests are prefix matches, so the label "Do" also finds "[Done]". The first
			// match in drawn order wins.
			if (line.startsWith("text \"" + label) || line.startsWith("text \"[" + label)) {
				// The position is read after the last '@', so an '@' inside the text does not
				// shift it. For a line ending in "@100,50", the click lands at (102,52), two
				// pixels right of and below that point.
				String[] at = line.substring(line.lastIndexOf('@') + 1).split(",");
				mc.gui.screen().mouseClicked(event(Integer.parseInt(at[0]) + 2, Integer.parseInt(at[1]) + 2, button), false);
				return;
			}
		}
		throw new IllegalArgumentException("nothing drawn says " + label);
	}

	private static MouseButtonEvent event(int x, int y, int button) {
		return new MouseButtonEvent(x, y, new MouseButtonInfo(button, 0));
	}

	/**
	 * Extracts the GUI anew on each call, so the lines reflect every action run so far.
	 */
	private static List<String> drawn(Minecraft mc) {
		return mc.gui.extract(mouseX, mouseY, 0).drawn();
	}

	private static void print(Minecraft mc) {
		Screen screen = mc.gui.screen();
		System.out.println(screen == null ? "(in game, no screen)" : "screen " + screen.getClass().getSimpleName() + ": " + screen.getTitle().getString());
		for (String line : drawn(mc)) {
			if (line.startsWith("text") || line.startsWith("tooltip")) System.out.println("  " + line);
		}
		Blaze3D.OPENED.forEach(uri -> System.out.println("opened " + uri));
	}

	private static void files(Path dir) throws IOException {
		try (Stream<Path> all = Files.walk(dir)) {
			// Files.walk is recursive and also yields the folder itself, so only regular files are
			// kept, sorted by path for a stable order. The try block closes the walk's directory
			// handles. Text is read as UTF-8 with each whitespace run, newlines included, folded
			// to one space, so each text file prints on one line.
			for (Path file : all.filter(Files::isRegularFile).sorted().toList()) {
				// downloaded textures are binary: their size only
				System.out.println("file " + dir.relativize(file) + ": "
						+ (file.toString().endsWith(".png") ? Files.size(file) + " bytes" : Files.readString(file).replaceAll("\\s+", " ")));
			}
		}
	}
}
