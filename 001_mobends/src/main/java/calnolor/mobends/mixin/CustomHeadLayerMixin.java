/*
 * Replaces the call that moves the stack to the vanilla head in CustomHeadLayer's submit. When the
 * state has bent data and BendsLayers.translateToHead succeeds, the stack is placed on the bent
 * head. Otherwise the original translateAndRotate runs.
 */
package calnolor.mobends.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.vertex.PoseStack;

import calnolor.mobends.core.client.BendsLayers;
import calnolor.mobends.core.client.BentRenderState;
import calnolor.mobends.core.definition.DefinedEntityData;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

// The head item sits on the bent head instead of the vanilla one.
@Mixin(CustomHeadLayer.class)
public abstract class CustomHeadLayerMixin
{
    @WrapOperation(method = "submit(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;ILnet/minecraft/client/renderer/entity/state/HumanoidRenderState;FF)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/model/geom/ModelPart;translateAndRotate(Lcom/mojang/blaze3d/vertex/PoseStack;)V"))
    private void mobends$toBentHead(ModelPart head, PoseStack poseStack, Operation<Void> original,
            @Local(argsOnly = true) HumanoidRenderState state)
    {
        DefinedEntityData<?> bent = ((BentRenderState) state).mobends$bent();
        // A false result from translateToHead means the bent head was not used, so the vanilla
        // head transform is applied instead.
        if (bent == null || !BendsLayers.translateToHead(bent.getEntity(), poseStack))
            original.call(head, poseStack);
    }
}
