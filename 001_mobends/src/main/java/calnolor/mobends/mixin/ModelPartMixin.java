/*
 * Adds two things to every ModelPart: a nullable link to the root of its model tree, set and read
 * through TreeRoot, and a check at the head of render that cancels the vanilla draw whenever
 * BendsRenderer.skipsPartDraw is true for the part.
 */
package calnolor.mobends.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import calnolor.mobends.core.client.BendsRenderer;
import calnolor.mobends.core.client.model.TreeRoot;

import javax.annotation.Nullable;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Lets a part remember the root of the model tree it belongs to.
@Mixin(ModelPart.class)
public abstract class ModelPartMixin implements TreeRoot
{
    @Unique
    @Nullable
    private ModelPart mobends$treeRoot;

    @Override
    @Nullable
    public ModelPart mobends$getTreeRoot()
    {
        return mobends$treeRoot;
    }

    @Override
    public void mobends$setTreeRoot(ModelPart root)
    {
        mobends$treeRoot = root;
    }

    // Skips the vanilla draw of parts the bends renderer says to skip.
    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;III)V",
            at = @At("HEAD"), cancellable = true)
    private void mobends$skipWhenBent(PoseStack poseStack, VertexConsumer buffer,
            int packedLight, int packedOverlay, int tintedColor, CallbackInfo ci)
    {
        // The cast through Object turns the mixin instance into its target type. Cancelling at the
        // head skips this part's whole vanilla render.
        if (BendsRenderer.skipsPartDraw((ModelPart) (Object) this))
            ci.cancel();
    }
}
