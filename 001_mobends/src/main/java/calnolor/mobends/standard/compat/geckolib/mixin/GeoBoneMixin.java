/*
 * Runs at the head of GeoBone.renderChildren and hands the bone, pass info, pose stack and buffer
 * to GeoArmorBones.renderChildren. When that returns true it has drawn the children under the bent
 * pose itself, and GeckoLib's own child drawing is cancelled. When it returns false, the original
 * method runs unchanged. Together with GeoArmorRendererMixin it puts armour bones on bent slots.
 */
package calnolor.mobends.standard.compat.geckolib.mixin;

import com.geckolib.cache.model.GeoBone;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import calnolor.mobends.standard.compat.geckolib.GeoArmorBones;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Draws the children of an armour bone that sit on a bent slot under that slot's bent pose.
@Mixin(GeoBone.class)
public abstract class GeoBoneMixin
{
    @Inject(method = "renderChildren(Lcom/geckolib/renderer/base/RenderPassInfo;Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;III)V",
            at = @At("HEAD"), cancellable = true)
    private void mobends$renderChildrenBent(RenderPassInfo<?> info, PoseStack poseStack, VertexConsumer buffer,
            int packedLight, int packedOverlay, int colour, CallbackInfo ci)
    {
        // The double cast is needed because the mixin class is not a GeoBone at compile time; at
        // runtime this is the bone.
        if (GeoArmorBones.renderChildren((GeoBone) (Object) this, info, poseStack, buffer,
                packedLight, packedOverlay, colour))
            ci.cancel();
    }
}
