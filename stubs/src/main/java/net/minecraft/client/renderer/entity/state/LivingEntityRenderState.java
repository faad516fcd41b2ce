// Stand-in for Minecraft's LivingEntityRenderState: a living entity's turn, walk and age.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
	public float bodyRot, yRot, xRot, walkAnimationPos, walkAnimationSpeed;
	public boolean isBaby;
}
