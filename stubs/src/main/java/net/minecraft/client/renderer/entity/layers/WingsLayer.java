// Stand-in for Minecraft's WingsLayer: the elytra worn in the chest slot, on the back.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ElytraModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;

public class WingsLayer<S extends HumanoidRenderState, M extends EntityModel<? super S>> extends RenderLayer<S, M> {
	private final ElytraModel model = new ElytraModel();

	public WingsLayer(RenderLayerParent<S, M> renderer) {
		super(renderer);
	}

	@Override
	public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, S state, float yRot, float xRot) {
		// Minecraft draws wings for any chest item whose equipment asset has them; this stub
		// accepts only the elytra.
		if (state.chestEquipment.getItem() == Items.ELYTRA) {
			poseStack.pushPose();
			poseStack.translate(0, 0, 0.125F);
			collector.submitModel(model, state, poseStack, RenderTypes.entityCutout(Identifier.tryParse("elytra")), lightCoords, 0, -1);
			poseStack.popPose();
		}
	}
}
