/*
 * Just before CapeLayer submits its model, asks BendsLayers to move the pose stack onto the bent
 * body of the avatar. Only if that succeeds does standCape adjust the cape part of the layer's
 * model. With no bent data, or when placeCape declines, the cape is drawn the vanilla way.
 */
package calnolor.mobends.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import calnolor.mobends.core.client.BendsLayers;
import calnolor.mobends.core.client.BentRenderState;
import calnolor.mobends.core.definition.DefinedEntityData;

import net.minecraft.client.model.player.PlayerCapeModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.CapeLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// The cape hangs from the bent body: the stack is placed there and the cape part stands still.
@Mixin(CapeLayer.class)
public abstract class CapeLayerMixin
{
    /**
     * Gives access to CapeLayer's own private cape model, so its cape part can be changed before
     * it is submitted.
     */
    @Shadow
    @Final
    private PlayerCapeModel model;

    /**
     * The inject point is the submitModel call itself. Anything changed here is the last thing
     * applied before the cape is drawn.
     */
    @Inject(method = "submit(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;ILnet/minecraft/client/renderer/entity/state/AvatarRenderState;FF)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/SubmitNodeCollector;submitModel(Lnet/minecraft/client/model/Model;Ljava/lang/Object;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/rendertype/RenderType;III)V"))
    private void mobends$placeCape(PoseStack poseStack, SubmitNodeCollector collector, int light, AvatarRenderState state,
            float yRot, float xRot, CallbackInfo ci)
    {
        DefinedEntityData<?> bent = ((BentRenderState) state).mobends$bent();
        // standCape runs only after placeCape returns true, so the cape part is never made to
        // stand still while the stack is still in the vanilla place.
        if (bent != null && BendsLayers.placeCape(bent.getEntity(), poseStack))
            BendsLayers.standCape(bent.getEntity(), model.cape);
    }
}
