// Stand-in for Minecraft's ArrowRenderState: an arrow's heading for one frame.
package net.minecraft.client.renderer.entity.state;

public class ArrowRenderState extends EntityRenderState {
	public float xRot;
	public float yRot;
}
