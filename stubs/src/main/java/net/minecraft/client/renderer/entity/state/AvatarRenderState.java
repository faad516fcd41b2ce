// Stand-in for Minecraft's AvatarRenderState: a player's render state, with its cape and the arrows stuck in it.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState extends HumanoidRenderState {
	public boolean showCape = true;
	public int arrowCount;
	public int id;
}
