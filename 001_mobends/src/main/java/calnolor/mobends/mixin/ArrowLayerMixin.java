/*
 * Lets stuck arrows pick their cube from the bent model. At the start of
 * ArrowLayer.placeOnRandomCube, when the avatar's render state carries bent data,
 * BendsLayers.stickIn chooses a cube for the entity with the given random source and pose stack.
 * That cube then becomes the method's result.
 */
package calnolor.mobends.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import calnolor.mobends.core.client.BendsLayers;
import calnolor.mobends.core.client.BentRenderState;
import calnolor.mobends.core.definition.DefinedEntityData;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.layers.ArrowLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.util.RandomSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Stuck arrows are stuck in the bent model's cubes.
@Mixin(ArrowLayer.class)
public abstract class ArrowLayerMixin
{
    /**
     * cancellable is needed for setReturnValue to end the vanilla method early.
     */
    @Inject(method = "placeOnRandomCube", at = @At("HEAD"), cancellable = true)
    private void mobends$stickInBent(AvatarRenderState state, RandomSource random, PoseStack poseStack,
            CallbackInfoReturnable<ModelPart.Cube> cir)
    {
        DefinedEntityData<?> bent = ((BentRenderState) state).mobends$bent();
        ModelPart.Cube cube = bent == null ? null : BendsLayers.stickIn(bent.getEntity(), random, poseStack);
        // When stickIn gives no cube, or there is no bent data, the vanilla method goes on and
        // picks its own cube.
        if (cube != null)
            cir.setReturnValue(cube);
    }
}
