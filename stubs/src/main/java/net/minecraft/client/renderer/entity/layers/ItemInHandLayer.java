// Stand-in for Minecraft's ItemInHandLayer: the held item at the end of the (right) arm.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public class ItemInHandLayer<S extends HumanoidRenderState, M extends HumanoidModel<? super S>> extends RenderLayer<S, M> {
	public ItemInHandLayer(RenderLayerParent<S, M> renderer) {
		super(renderer);
	}

	@Override
	public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, S state, float yRot, float xRot) {
		// Minecraft submits both hands' items; this stub only the right.
		submitArmWithItem(state, state.rightHandItem, HumanoidArm.RIGHT, poseStack, collector, lightCoords);
	}

	protected void submitArmWithItem(S state, ItemStack item, HumanoidArm arm, PoseStack poseStack, SubmitNodeCollector collector, int lightCoords) {
		if (!item.isEmpty()) {
			poseStack.pushPose();
			getParentModel().translateToHand(arm, poseStack);
			// From the shoulder to the fist, 10 pixels down the arm.
			poseStack.translate(0, 0.625F, 0);
			collector.submitItem(poseStack, item, lightCoords);
			poseStack.popPose();
		}
	}
}
