/*
 * At the head of extractGizmos, opens the per-frame main-thread gizmo collection and lets
 * RayGizmoRenderer emit its rays while it is open.
 */
package calnolor.mobends.mixin;

import calnolor.mobends.core.client.event.RayGizmoRenderer;

import net.minecraft.client.renderer.extract.LevelExtractor;
import net.minecraft.gizmos.Gizmos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelExtractor.class)
public abstract class LevelExtractorMixin
{
    @Shadow
    public abstract Gizmos.TemporaryCollection collectPerFrameMainThreadGizmos();

    @Inject(method = "extractGizmos()V", at = @At("HEAD"))
    private void mobends$addRays(CallbackInfo ci)
    {
        // The collection is open only during emit. Try-with-resources closes it even if emit
        // throws.
        try (Gizmos.TemporaryCollection ignored = this.collectPerFrameMainThreadGizmos())
        {
            RayGizmoRenderer.emit();
        }
    }
}
