package calnolor.mobends;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import calnolor.mobends.core.network.ServerRulesPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

/** The client start through the loader stand-in (once per JVM: the surefire forks are not reused). */
public class ClientStartTest
{
    public static void launch(Path config, String side)
    {
        System.setProperty("fabric.configDir", config.toString());
        System.setProperty("fabric.side", side);
        FabricLauncher.launch();
    }

    /** Puts the player in a new, empty world. */
    public static Minecraft joinWorld()
    {
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level, new GameProfile(mc.getUser().getProfileId(), mc.getUser().getName()));
        return mc;
    }

    @Test
    void startsOnAnEmptyConfigFolderAndFiresTheAddonHooks(@TempDir Path config)
    {
        launch(config, "client");
        assertTrue(Files.isRegularFile(config.resolve("mobends.json")));
        assertTrue(Files.isRegularFile(config.resolve("mobends/server_rules.json")));
        assertTrue(ClientPlayNetworking.hasReceiver(ServerRulesPayload.TYPE));
        assertEquals(List.of("created"), TestAddon.CALLS);

        Minecraft.getInstance().reloadResourcePacks();
        joinWorld().tick();
        // The failing addon comes first: its throws are logged and the hooks still reach this one.
        assertEquals(List.of("created", "refresh", "tick"), TestAddon.CALLS);
    }
}
