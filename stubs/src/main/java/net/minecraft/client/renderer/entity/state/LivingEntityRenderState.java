// Stand-in for Minecraft's LivingEntityRenderState: a living entity's turn, walk and age for one frame.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
	public float bodyRot;
	public float yRot;
	public float xRot;
	public float walkAnimationPos;
	public float walkAnimationSpeed;
	public float scale = 1;
	public boolean isBaby;
	public boolean hasRedOverlay;
}
