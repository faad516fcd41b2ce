/*
 * Passes each frame's partial tick to DataUpdateHandler.onRenderFrame, at the start of
 * GameRenderer.render.
 */
package calnolor.mobends.mixin;

import calnolor.mobends.core.client.event.DataUpdateHandler;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public abstract class GameRendererMixin
{
    // Runs once per frame, before anything of the frame is extracted.
    @Inject(method = "render(F)V", at = @At("HEAD"))
    private void mobends$renderFrame(float partialTicks, CallbackInfo ci)
    {
        DataUpdateHandler.onRenderFrame(partialTicks);
    }
}
