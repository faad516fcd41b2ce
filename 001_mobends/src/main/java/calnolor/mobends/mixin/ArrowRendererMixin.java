/*
 * Two hooks on ArrowRenderer. At the end of extraction, the arrow's trail from ArrowTrail.extract
 * is stored in the render state; the arrow counts as moving while it is not in the ground. At the
 * start of submit, the stored points are read back and sent as a line geometry. The trail is a
 * flat float array of x, y, z triples.
 */
package calnolor.mobends.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import calnolor.mobends.core.client.VanillaDraw;
import calnolor.mobends.standard.client.renderer.entity.ArrowTrail;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.state.ArrowRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// An arrow in flight carries its trail in its render state, drawn behind it as lines fading out.
@Mixin(ArrowRenderer.class)
public abstract class ArrowRendererMixin
{
    /**
     * TAIL runs after vanilla has filled state.x, state.y and state.z, which are passed on as the
     * arrow's position.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/projectile/arrow/AbstractArrow;Lnet/minecraft/client/renderer/entity/state/ArrowRenderState;F)V",
            at = @At("TAIL"))
    private void mobends$extractTrail(AbstractArrow arrow, ArrowRenderState state, float partialTicks, CallbackInfo ci)
    {
        ((ArrowTrail.State) state).mobends$setTrail(ArrowTrail.extract(arrow, !arrow.isInGround(), state.x, state.y, state.z));
    }

    @Inject(method = "submit(Lnet/minecraft/client/renderer/entity/state/ArrowRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;)V",
            at = @At("HEAD"))
    private void mobends$submitTrail(ArrowRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CallbackInfo ci)
    {
        // The trail may be null, and fewer than 6 floats is fewer than two points, which gives no
        // segment to draw.
        float[] trail = ((ArrowTrail.State) state).mobends$trail();
        if (trail == null || trail.length < 6)
            return;

        // The points are in the world; the stack stands at the arrow.
        float x = (float) state.x, y = (float) state.y, z = (float) state.z;
        collector.submitCustomGeometry(poseStack, RenderTypes.lines(), (pose, buffer) -> {
            // i starts at the second point and steps one point at a time. Each pass draws the
            // segment from the point before i to the point at i.
            for (int i = 3; i < trail.length; i += 3)
            {
                // Older segments are fainter.
                float alpha = (float) i / (trail.length - 3);
                // Lines take vertices in pairs: both ends of a segment are white with the
                // segment's alpha.
                VanillaDraw.vertex(buffer, pose.pose(), trail[i - 3] - x, trail[i - 2] - y, trail[i - 1] - z, 1, 1, 1, alpha);
                VanillaDraw.vertex(buffer, pose.pose(), trail[i] - x, trail[i + 1] - y, trail[i + 2] - z, 1, 1, 1, alpha);
            }
        });
    }
}
