// Stand-in for Minecraft's CapeLayer: a player's cape, behind the body.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.player.PlayerCapeModel;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public class CapeLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
	private final PlayerCapeModel model = new PlayerCapeModel();

	public CapeLayer(RenderLayerParent<AvatarRenderState, PlayerModel> renderer) {
		super(renderer);
	}

	@Override
	public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, AvatarRenderState state, float yRot, float xRot) {
		poseStack.pushPose();
		// Minecraft skips players without a cape texture, invisible or wearing an elytra; this
		// stub always submits.
		collector.submitModel(model, state, poseStack, RenderTypes.entityCutout(Identifier.tryParse("cape")), lightCoords, 0, -1);
		poseStack.popPose();
	}
}
