// Stand-in for Minecraft's AvatarRenderState: a player's render state, with the arrows stuck in it.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState extends HumanoidRenderState {
	public int arrowCount;
}
