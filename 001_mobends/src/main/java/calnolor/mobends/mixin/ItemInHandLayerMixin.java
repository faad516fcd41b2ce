/*
 * Replaces the call that moves the stack to the vanilla arm in ItemInHandLayer.submitArmWithItem.
 * When the state has bent data and BendsLayers.translateToHand succeeds, the item is placed at the
 * bent hand. Otherwise the original translateToHand runs.
 */
package calnolor.mobends.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.vertex.PoseStack;

import calnolor.mobends.core.client.BendsLayers;
import calnolor.mobends.core.client.BentRenderState;
import calnolor.mobends.core.definition.DefinedEntityData;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.HumanoidArm;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

// Held items go to the bent hand instead of the vanilla arm.
@Mixin(ItemInHandLayer.class)
public abstract class ItemInHandLayerMixin
{
    @WrapOperation(method = "submitArmWithItem",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/model/HumanoidModel;translateToHand(Lnet/minecraft/world/entity/HumanoidArm;Lcom/mojang/blaze3d/vertex/PoseStack;)V"))
    private void mobends$toBentHand(HumanoidModel<?> model, HumanoidArm arm, PoseStack poseStack, Operation<Void> original,
            @Local(argsOnly = true) HumanoidRenderState state)
    {
        DefinedEntityData<?> bent = ((BentRenderState) state).mobends$bent();
        // The arm is passed through, so left and right each go to their own bent hand. A false
        // result falls back to the vanilla arm.
        if (bent == null || !BendsLayers.translateToHand(bent.getEntity(), arm, poseStack))
            original.call(model, arm, poseStack);
    }
}
