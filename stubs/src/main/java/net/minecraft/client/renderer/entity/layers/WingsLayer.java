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
	private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(Identifier.DEFAULT_NAMESPACE, "textures/entity/elytra.png");
	private final ElytraModel model = new ElytraModel(ElytraModel.createRoot());

	public WingsLayer(RenderLayerParent<S, M> renderer) {
		super(renderer);
	}

	@Override
	public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, S state, float yRot, float xRot) {
		if (state.chestEquipment.getItem() != Items.ELYTRA) {
			return;
		}
		poseStack.pushPose();
		// Two pixels behind the back.
		poseStack.translate(0, 0, 0.125F);
		collector.submitModel(model, state, poseStack, RenderTypes.entityCutout(TEXTURE), lightCoords, 0, -1);
		poseStack.popPose();
	}
}
