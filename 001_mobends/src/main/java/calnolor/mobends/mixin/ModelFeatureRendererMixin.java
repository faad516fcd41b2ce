/*
 * Wraps each renderToBuffer call in prepareModel and routes it by model. The entity's own model
 * goes through BendsRenderer's marked draw. Any other entity model is drawn as a layer using the
 * frame stored for its submit. The state, bent data and layer frames are all read from the
 * submit's render state, as EntityRenderStateMixin stored them.
 */
package calnolor.mobends.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import calnolor.mobends.core.client.BendsLayers;
import calnolor.mobends.core.client.BendsRenderer;
import calnolor.mobends.core.client.BentRenderState;
import calnolor.mobends.core.definition.DefinedEntityData;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

// Draws entity models of submits whose state carries bent data through the bends
// renderer; everything else, or a bent draw that declines, falls back to vanilla.
@Mixin(ModelFeatureRenderer.class)
public abstract class ModelFeatureRendererMixin
{
    @WrapOperation(method = "prepareModel(Lnet/minecraft/client/renderer/feature/ModelFeatureRenderer$Submit;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/model/Model;renderToBuffer(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;III)V"))
    private void mobends$drawBent(Model<?> model, PoseStack poseStack, VertexConsumer buffer,
            int packedLight, int packedOverlay, int tintedColor, Operation<Void> original,
            @Local(argsOnly = true) ModelFeatureRenderer.Submit<?> submit)
    {
        // Both checks must pass. A non-entity Model, or a state that isn't a BentRenderState, goes
        // straight to vanilla.
        if (submit.state() instanceof BentRenderState state
                && model instanceof EntityModel<?> entityModel)
        {
            DefinedEntityData<?> bent = state.mobends$bent();

            // If drawBent returns false, the bent path declined and the vanilla call below runs,
            // so the model is drawn exactly once either way.
            if (bent != null && drawBent(state, submit, bent, entityModel, poseStack, buffer, packedLight, packedOverlay, tintedColor))
                return;
        }

        original.call(model, poseStack, buffer, packedLight, packedOverlay, tintedColor);
    }

    private static boolean drawBent(BentRenderState state, ModelFeatureRenderer.Submit<?> submit,
            DefinedEntityData<?> bent, EntityModel<?> model, PoseStack poseStack, VertexConsumer buffer,
            int packedLight, int packedOverlay, int tintedColor)
    {
        // This is an identity comparison. Only the exact instance stored by mobends$setBent counts
        // as the entity's own model; every other model goes to the frame lookup.
        if (model == state.mobends$model())
        {
            // The entity's own model: mark it for the duration of the bent draw.
            BendsRenderer.markBentDraw(bent, model, state.mobends$entityFrame(), state.mobends$bodyYaw());

            try
            {
                return BendsRenderer.drawMarked(model, poseStack, buffer, packedLight, packedOverlay, tintedColor);
            }
            finally
            {
                // Clearing in finally keeps the mark from carrying over into later draws if
                // drawMarked throws.
                BendsRenderer.clearBentDraw();
            }
        }

        // A submit with no stored frame makes drawBent return false, and vanilla draws that model.
        BendsLayers.Frame frame = state.mobends$layerFrames().get(submit);

        return frame != null && BendsLayers.drawInLayer(frame, model, poseStack, buffer, packedLight, packedOverlay, tintedColor);
    }
}
