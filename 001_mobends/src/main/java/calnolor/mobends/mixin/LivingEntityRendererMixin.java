/*
 * Adds four hooks to LivingEntityRenderer, which share data through the BentRenderState fields of
 * the render state. Extraction writes those fields first: the bent data, the model it bends and
 * the body yaw. It also feeds the sword trail its drift. The submit hooks read the fields
 * afterwards. At the start of submit, the entity-frame matrix is saved; each layer runs inside a
 * BendsLayers frame; and at the end the sword trail is submitted. When extraction found no bent
 * data, every hook leaves vanilla behavior unchanged.
 */
package calnolor.mobends.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.vertex.PoseStack;

import calnolor.mobends.core.client.BendsLayers;
import calnolor.mobends.core.client.BendsRenderer;
import calnolor.mobends.core.client.BentRenderState;
import calnolor.mobends.core.definition.DefinedEntityData;
import calnolor.mobends.standard.client.renderer.entity.SwordTrail;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Fills the render state with bent data at extraction, and at submit keeps the
// entity frame, opens a layer frame around each layer and submits the sword trail.
@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin
{
    /**
     * The renderer's own model is the one bent for renderers that have no separate baby and adult
     * models.
     */
    @Shadow
    protected EntityModel<?> model;

    /**
     * TAIL runs after vanilla has set state.isBaby and state.bodyRot, which are read here.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;F)V",
            at = @At("TAIL"))
    private void mobends$extractBent(LivingEntity entity, LivingEntityRenderState state, float partialTicks, CallbackInfo ci)
    {
        // A baby is drawn with the renderer's baby model, so that is the model bent.
        EntityModel<?> drawn = (Object) this instanceof AgeableMobRendererAccessor ageable
                ? (state.isBaby ? ageable.mobends$babyModel() : ageable.mobends$adultModel())
                : this.model;
        // beforeRender may return null. In that case the model is stored as null too, and the
        // submit hooks treat the entity as vanilla.
        DefinedEntityData<?> bent = BendsRenderer.beforeRender(entity, drawn, partialTicks);
        ((BentRenderState) state).mobends$setBent(bent, bent == null ? null : drawn);
        ((BentRenderState) state).mobends$setBodyYaw(state.bodyRot);

        // The trail only exists when the bent data has a "swordTrail" component of type
        // SwordTrail.
        SwordTrail trail = bent == null ? null : bent.getComponent("swordTrail", SwordTrail.class);
        // The trail only grows while the entity is swinging and holds an item tagged as a sword in
        // its main hand.
        if (trail != null && bent.swingProgress > 0 && entity.getMainHandItem().is(ItemTags.SWORDS))
        {
            // The trail stays where it was swung: its parts drift against the entity's motion, in
            // pixels per tick, in the body-turned entity frame.
            Vector3f velocity = new Vector3f((float) (entity.getX() - entity.xo), (float) (entity.getY() - entity.yo),
                    (float) (entity.getZ() - entity.zo)).rotateY((float) Math.toRadians(state.bodyRot)).mul(-16);
            trail.add(velocity.x, velocity.y, velocity.z);
        }
    }

    /**
     * HEAD saves the matrix before submit applies its own transforms. set copies the values into
     * the state's own matrix, so later pushes and pops on the stack do not change it.
     */
    @Inject(method = "submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;)V",
            at = @At("HEAD"))
    private void mobends$keepEntityFrame(LivingEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CallbackInfo ci)
    {
        // The pose at the entity's feet, before the body is turned.
        ((BentRenderState) state).mobends$entityFrame().set(poseStack.last().pose());
    }

    /**
     * Every layer call inside submit goes through here, so each layer of a bent entity runs inside
     * its own begin and end.
     */
    @WrapOperation(method = "submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/entity/layers/RenderLayer;submit(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;ILnet/minecraft/client/renderer/entity/state/EntityRenderState;FF)V"))
    private void mobends$submitLayer(RenderLayer<?, ?> layer, PoseStack poseStack, SubmitNodeCollector collector, int light,
            EntityRenderState state, float yRot, float xRot, Operation<Void> original)
    {
        BentRenderState bentState = (BentRenderState) state;
        DefinedEntityData<?> bent = bentState.mobends$bent();
        if (bent == null)
        {
            // With no bent data, the layer runs exactly as vanilla.
            original.call(layer, poseStack, collector, light, state, yRot, xRot);
            return;
        }

        // begin receives the bent data, the model stored at extraction, the layer, the stack, the
        // saved entity frame and the body yaw. It returns the Frame that end takes back.
        BendsLayers.Frame outer = BendsLayers.begin(bent, bentState.mobends$model(), layer, poseStack,
                bentState.mobends$entityFrame(), bentState.mobends$bodyYaw());
        // The finally block makes end run even if the layer throws, so the next layer does not
        // start inside this layer's frame.
        try
        {
            original.call(layer, poseStack, collector, light, state, yRot, xRot);
        }
        finally
        {
            BendsLayers.end(outer);
        }
    }

    /**
     * TAIL submits the trail after the body and all layers have been submitted.
     */
    @Inject(method = "submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;)V",
            at = @At("TAIL"))
    private void mobends$submitSwordTrail(LivingEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CallbackInfo ci)
    {
        BentRenderState bentState = (BentRenderState) state;
        // Only bent entities have a trail to submit. The saved entity frame and body yaw place it
        // in the body-turned frame.
        if (bentState.mobends$bent() != null)
            SwordTrail.submit(bentState.mobends$bent(), bentState.mobends$entityFrame(), bentState.mobends$bodyYaw(), collector);
    }
}
