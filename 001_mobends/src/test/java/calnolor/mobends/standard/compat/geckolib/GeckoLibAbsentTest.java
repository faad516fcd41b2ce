/*
 * Starts the client without GeckoLib present and checks two things: a walking zombie still renders
 * bent, and the GeckoLib mixin plugin lists no mixins and applies none. walkingZombie is the
 * shared setup that the armour check in this package also calls.
 */
package calnolor.mobends.standard.compat.geckolib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import calnolor.mobends.ClientStartTest;
import calnolor.mobends.core.client.BentRenderState;
import calnolor.mobends.core.configuration.ClientConfig;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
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
        ClientStartTest.launch(config, "client");
        Minecraft.getInstance().reloadResourcePacks();
        Minecraft mc = ClientStartTest.joinWorld();
        ClientConfig.INSTANCE.setAnimated("zombie", true);
        Zombie zombie = new Zombie();
        // The zombie starts three blocks along z and moves 0.2 per tick along it, so its limbs
        // swing once ticks run.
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
        // The first extracted entity state is the zombie's, and a non-null bent state means the
        // mod animated it.
        assertNotNull(((BentRenderState) mc.gameRenderer.levelExtractor.entityStates.getFirst()).mobends$bent());

        GeckoLibMixins plugin = new GeckoLibMixins();
        plugin.onLoad("calnolor.mobends.standard.compat.geckolib.mixin");
        // With GeckoLib's classes absent, the plugin lists no mixins and refuses GeoBoneMixin.
        assertEquals(List.of(), plugin.getMixins());
        assertFalse(plugin.shouldApplyMixin("com.geckolib.cache.model.GeoBone", "GeoBoneMixin"));
    }
}
