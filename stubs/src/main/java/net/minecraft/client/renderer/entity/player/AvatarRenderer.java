// Stand-in for Minecraft's AvatarRenderer: a player with its armour, held items, head item, cape, elytra and
// stuck arrows.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.ArrowLayer;
import net.minecraft.client.renderer.entity.layers.CapeLayer;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.WingsLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;

public class AvatarRenderer extends LivingEntityRenderer<AbstractClientPlayer, AvatarRenderState, PlayerModel> {
	private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(Identifier.DEFAULT_NAMESPACE, "textures/entity/player/wide/steve.png");

	public AvatarRenderer(boolean slim) {
		super(new PlayerModel(PlayerModel.createRoot(), slim));
		addLayer(new HumanoidArmorLayer<>(this, new HumanoidModel<>(HumanoidModel.createRoot(0.5F)), new HumanoidModel<>(HumanoidModel.createRoot(1))));
		addLayer(new ItemInHandLayer<>(this));
		addLayer(new ArrowLayer(this));
		addLayer(new CustomHeadLayer<>(this));
		addLayer(new WingsLayer<>(this));
		addLayer(new CapeLayer(this));
	}

	@Override
	public AvatarRenderState createRenderState() {
		return new AvatarRenderState();
	}

	@Override
	public Identifier getTextureLocation(AvatarRenderState state) {
		return TEXTURE;
	}

	@Override
	public void extractRenderState(AbstractClientPlayer player, AvatarRenderState state, float partialTicks) {
		super.extractRenderState(player, state, partialTicks);
		HumanoidMobRenderer.extractHumanoidRenderState(player, state);
		state.id = player.getId();
		state.arrowCount = player.getArrowCount();
	}
}
