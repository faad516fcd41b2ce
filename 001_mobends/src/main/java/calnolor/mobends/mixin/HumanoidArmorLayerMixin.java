/*
 * At the start of HumanoidArmorLayer.renderArmorPiece, passes the piece's item stack to
 * BendsLayers.noteArmourPiece. BendsLayers then knows which piece is about to be drawn.
 */
package calnolor.mobends.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import calnolor.mobends.core.client.BendsLayers;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidArmorLayer.class)
public abstract class HumanoidArmorLayerMixin
{
    // Each piece is noted before it is submitted, so a piece kept vanilla gets no layer frame.
    @Inject(method = "renderArmorPiece", at = @At("HEAD"))
    private void mobends$notePiece(PoseStack poseStack, SubmitNodeCollector collector, ItemStack stack, EquipmentSlot slot,
            int light, HumanoidRenderState state, CallbackInfo ci)
    {
        // Only the item stack is passed on, so BendsLayers must decide about the piece from the
        // stack alone.
        BendsLayers.noteArmourPiece(stack);
    }
}
