// Stand-in for Minecraft's AvatarRenderer: a player with its armour, held items, stuck arrows, head item, elytra
// and cape.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.ArrowLayer;
import net.minecraft.client.renderer.entity.layers.CapeLayer;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.WingsLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class AvatarRenderer extends LivingEntityRenderer<AbstractClientPlayer, AvatarRenderState, PlayerModel> {
	public AvatarRenderer(boolean slim) {
		// Minecraft uses each player's skin; this stub uses one wide texture for all, even slim.
		super(new PlayerModel(PlayerModel.createRoot(), slim), "player/wide/steve");
		addLayer(new HumanoidArmorLayer<>(this));
		addLayer(new ItemInHandLayer<>(this));
		addLayer(new ArrowLayer(this));
		addLayer(new CustomHeadLayer<>(this));
		addLayer(new WingsLayer<>(this));
		// Minecraft also adds stinger, shoulder parrot and other layers.
		addLayer(new CapeLayer(this));
	}

	@Override
	public AvatarRenderState createRenderState() {
		return new AvatarRenderState();
	}

	@Override
	public void extractRenderState(AbstractClientPlayer player, AvatarRenderState state, float partialTick) {
		super.extractRenderState(player, state, partialTick);
		state.arrowCount = player.getArrowCount();
	}
}
