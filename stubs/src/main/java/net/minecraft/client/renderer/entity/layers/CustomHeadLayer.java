// Stand-in for Minecraft's CustomHeadLayer: the item worn on the head, on top of the head.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class CustomHeadLayer<S extends HumanoidRenderState, M extends HumanoidModel<? super S>> extends RenderLayer<S, M> {
	public CustomHeadLayer(RenderLayerParent<S, M> renderer) {
		super(renderer);
	}

	@Override
	public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, S state, float yRot, float xRot) {
		if (!state.headEquipment.isEmpty()) {
			poseStack.pushPose();
			getParentModel().root().getChild("head").translateAndRotate(poseStack);
			poseStack.translate(0, -0.5F, 0);
			// Minecraft draws skulls as head models and scales other items; this stub submits all
			// alike.
			collector.submitItem(poseStack, state.headEquipment, lightCoords);
			poseStack.popPose();
		}
	}
}
