/*
 * Drives the per-frame and per-tick client updates of the entity data, addons and debug rays.
 * onRenderFrame derives partialTicks and a clamped ticksPerFrame from the local player's tick
 * count, then runs the render-side updates. onClientTick runs the tick-side updates, skipping
 * addons and error flushing when there is no player.
 */
package calnolor.mobends.core.client.event;

import calnolor.mobends.core.addon.Addons;
import calnolor.mobends.core.data.EntityDatabase;
import calnolor.mobends.core.kumo.RayGizmos;
import calnolor.mobends.core.util.ErrorReporter;
import calnolor.mobends.standard.client.renderer.entity.ArrowTrail;

import net.minecraft.client.Minecraft;

public final class DataUpdateHandler {
    public static float partialTicks = 0.0f;
    private static float ticks = 0.0f;
    public static float ticksPerFrame = 0.0f;

    // Incremented once per render frame.
    public static int frame = 0;

    private DataUpdateHandler() {

    }

    public static float getTicks() {
        return ticks;
    }

    public static void onRenderFrame(float partialTicks) {
        frame++;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null)
            return;

        if (mc.isPaused()) {
            ticksPerFrame = 0.0f;
            return;
        }

        DataUpdateHandler.partialTicks = partialTicks;
        float ticks = mc.player.tickCount + partialTicks;
        // Tick delta since the last rendered frame, clamped to 0..1: going from 100.25 to 100.75
        // gives 0.5, a drop in tickCount gives 0, and a gap of more than one tick gives 1.
        ticksPerFrame = Math.min(Math.max(0, ticks - DataUpdateHandler.ticks), 1.0f);
        DataUpdateHandler.ticks = ticks;

        RayGizmos.beginFrame();

        EntityDatabase.instance.updateRender(partialTicks);
        ArrowTrail.onRenderFrame();
        Addons.onRenderTick(partialTicks);
    }

    public static void onClientTick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.isPaused())
            return;

        EntityDatabase.instance.updateClient();

        if (mc.player != null) {
            Addons.onClientTick();
            ErrorReporter.flush();
        }
    }

}
