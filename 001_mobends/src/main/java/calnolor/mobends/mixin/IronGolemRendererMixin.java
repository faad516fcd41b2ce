/*
 * The render state argument is read through BentRenderState to find the entity's bent data. A
 * state without bent data, or one whose definition leaves undoVanillaRock false, keeps the vanilla
 * rotation unchanged.
 */
package calnolor.mobends.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import calnolor.mobends.core.client.BentRenderState;
import calnolor.mobends.core.definition.DefinedEntityData;

import net.minecraft.client.renderer.entity.IronGolemRenderer;
import net.minecraft.client.renderer.entity.state.IronGolemRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

// Skips the vanilla rock rotation when the bent definition asks to undo it.
@Mixin(IronGolemRenderer.class)
public abstract class IronGolemRendererMixin
{
    /**
     * No ordinal is given, so every rotateDegrees call in setupRotations is wrapped and each one
     * follows the same flag.
     */
    @WrapOperation(method = "setupRotations(Lnet/minecraft/client/renderer/entity/state/IronGolemRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;FF)V",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;rotateDegrees(Lcom/mojang/math/Axis;F)V"))
    private void mobends$leaveRockOut(PoseStack poseStack, Axis axis, float angle, Operation<Void> original,
            @Local(argsOnly = true) IronGolemRenderState renderState)
    {
        // This cast holds because EntityRenderStateMixin makes every entity render state implement
        // BentRenderState.
        DefinedEntityData<?> bent = ((BentRenderState) renderState).mobends$bent();

        if (bent != null && bent.getDefinition().renderer.undoVanillaRock)
            return;

        original.call(poseStack, axis, angle);
    }
}
