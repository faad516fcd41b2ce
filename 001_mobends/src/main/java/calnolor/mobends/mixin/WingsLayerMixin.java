/*
 * Injects into WingsLayer.submit just before its PoseStack.translate call. When the humanoid
 * render state carries bent entity data, BendsLayers.translateToBody first moves the pose stack
 * onto that entity's bent body, so the wings' own translation and drawing happen relative to the
 * bent body rather than the vanilla one.
 */
package calnolor.mobends.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import calnolor.mobends.core.client.BendsLayers;
import calnolor.mobends.core.client.BentRenderState;
import calnolor.mobends.core.definition.DefinedEntityData;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.WingsLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// The elytra rides on the bent body.
@Mixin(WingsLayer.class)
public abstract class WingsLayerMixin
{
    /**
     * With no ordinal given, this runs before every translate call in submit, not only the first.
     */
    @Inject(method = "submit(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;ILnet/minecraft/client/renderer/entity/state/HumanoidRenderState;FF)V",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;translate(FFF)V"))
    private void mobends$toBentBody(PoseStack poseStack, SubmitNodeCollector collector, int light, HumanoidRenderState state,
            float yRot, float xRot, CallbackInfo ci)
    {
        // The render state is cast to BentRenderState to reach its bent data.
        DefinedEntityData<?> bent = ((BentRenderState) state).mobends$bent();
        // Bent is null for an entity drawn vanilla; the pose stack is then left untouched.
        if (bent != null)
            BendsLayers.translateToBody(bent.getEntity(), poseStack);
    }
}
