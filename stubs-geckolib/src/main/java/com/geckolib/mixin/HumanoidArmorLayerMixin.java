// Stand-in for GeckoLib's mixin handing armour pieces that have a GeoArmorRenderer to it.
package com.geckolib.mixin;

import com.geckolib.renderer.GeoArmorRenderer;
import com.mojang.blaze3d.vertex.PoseStack;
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
public class HumanoidArmorLayerMixin {
	/**
	 * Runs at the start of renderArmorPiece and is cancellable, so the layer's own drawing of the
	 * piece can be skipped.
	 */
	@Inject(method = "renderArmorPiece", at = @At("HEAD"), cancellable = true)
	private void geckolib$submit(PoseStack poseStack, SubmitNodeCollector collector, ItemStack stack, EquipmentSlot slot, int light, HumanoidRenderState state, CallbackInfo ci) {
		// Looked up by item in the static RENDERERS map; an item nobody registered gives null and
		// returns here, leaving the layer to draw it normally.
		GeoArmorRenderer renderer = GeoArmorRenderer.RENDERERS.get(stack.getItem());
		if (renderer == null) return;
		renderer.submit(state, slot, stack, poseStack, collector, light);
		// Cancelled only after submitting, so a piece with a renderer is drawn once, by this
		// renderer, instead of also by the layer.
		ci.cancel();
	}
}
