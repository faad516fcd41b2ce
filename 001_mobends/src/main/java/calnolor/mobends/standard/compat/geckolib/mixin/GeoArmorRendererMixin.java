package calnolor.mobends.standard.compat.geckolib.mixin;

import com.geckolib.cache.model.GeoBone;
import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import calnolor.mobends.standard.compat.geckolib.GeoArmorBones;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Puts GeckoLib armour on the bent bones: the pose is noted when a piece is submitted, and each top bone on a
// bent slot is drawn under it.
@Mixin(GeoArmorRenderer.class)
public abstract class GeoArmorRendererMixin
{
    // At TAIL the slot's render state is on the entity's state, inside the armour layer's frame.
    @Inject(method = "submit(Lnet/minecraft/client/renderer/entity/state/HumanoidRenderState;Lnet/minecraft/world/entity/EquipmentSlot;Lnet/minecraft/world/item/ItemStack;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;I)V",
            at = @At("TAIL"))
    private void mobends$noteSubmit(HumanoidRenderState entityState, EquipmentSlot slot, ItemStack piece,
            PoseStack poseStack, SubmitNodeCollector collector, int light, CallbackInfo ci)
    {
        GeoArmorBones.noteSubmit(entityState, slot, piece);
    }

    @Inject(method = "positionAndRenderBone(Lcom/geckolib/renderer/base/RenderPassInfo;Lcom/geckolib/cache/model/GeoBone;Lcom/mojang/blaze3d/vertex/VertexConsumer;III)V",
            at = @At("HEAD"), cancellable = true)
    private void mobends$renderBent(RenderPassInfo<?> info, GeoBone bone, VertexConsumer buffer,
            int packedLight, int packedOverlay, int colour, CallbackInfo ci)
    {
        if (GeoArmorBones.positionAndRender(bone, info, buffer, packedLight, packedOverlay, colour))
            ci.cancel();
    }
}
