package calnolor.mobends.standard.compat.geckolib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.mojang.authlib.GameProfile;

import calnolor.mobends.core.client.BentRenderState;
import calnolor.mobends.core.configuration.ClientConfig;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Run by its own surefire execution, with the GeckoLib stand-in left off the class path. */
class GeckoLibAbsentTest
{
    /** Starts the mod and puts a walking zombie in a new world. */
    static Zombie walkingZombie(Path config)
    {
        System.setProperty("fabric.configDir", config.toString());
        FabricLauncher.launch();
        Minecraft mc = Minecraft.getInstance();
        mc.reloadResourcePacks();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level, new GameProfile(mc.getUser().getProfileId(), mc.getUser().getName()));
        ClientConfig.INSTANCE.setAnimated("zombie", true);
        Zombie zombie = new Zombie();
        zombie.setPos(0, 0, 3);
        zombie.setDeltaMovement(new Vec3(0, 0, 0.2));
        mc.level.addEntity(zombie);
        return zombie;
    }

    @Test
    void withoutGeckoLibThePluginLeavesItsMixinsOutAndTheModStartsAndRenders(@TempDir Path config)
    {
        walkingZombie(config);
        Minecraft mc = Minecraft.getInstance();
        mc.tick();
        mc.gameRenderer.render(0.5F);
        assertNotNull(((BentRenderState) mc.gameRenderer.levelExtractor.entityStates.getFirst()).mobends$bent());

        GeckoLibMixins plugin = new GeckoLibMixins();
        plugin.onLoad("calnolor.mobends.standard.compat.geckolib.mixin");
        assertEquals(List.of(), plugin.getMixins());
        assertFalse(plugin.shouldApplyMixin("com.geckolib.cache.model.GeoBone", "GeoBoneMixin"));
    }
}
