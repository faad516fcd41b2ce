// Stand-in for Minecraft's ArrowLayer: arrows stuck in a player, each a line out of a random cube's corner.
package net.minecraft.client.renderer.entity.layers;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.RandomSource;

import org.joml.Vector3f;

public class ArrowLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
	public ArrowLayer(RenderLayerParent<AvatarRenderState, PlayerModel> renderer) {
		super(renderer);
	}

	@Override
	public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, AvatarRenderState state, float yRot, float xRot) {
		// Minecraft seeds with the entity's id, so each arrow keeps its place as the count
		// changes.
		RandomSource random = RandomSource.create(state.arrowCount);
		for (int i = 0; i < state.arrowCount; i++) {
			poseStack.pushPose();
			ModelPart.Cube cube = placeOnRandomCube(state, random, poseStack);
			collector.submitCustomGeometry(poseStack, RenderTypes.lines(), (pose, buffer) -> {
				for (float z : new float[] { 0, -8 }) {
					// Minecraft places textured arrows at random points and angles, not lines from
					// the corner.
					Vector3f end = pose.pose().transformPosition(cube.minX / 16, cube.minY / 16, (cube.minZ + z) / 16, new Vector3f());
					buffer.addVertex(end.x, end.y, end.z);
				}
			});
			poseStack.popPose();
		}
	}

	/** Moves the stack into a random cube's part and returns the cube. */
	private ModelPart.Cube placeOnRandomCube(AvatarRenderState state, RandomSource random, PoseStack poseStack) {
		List<Object[]> cubes = new ArrayList<>();
		getParentModel().root().visit(poseStack, (pose, path, index, cube) -> cubes.add(new Object[] { pose.pose().get(new float[16]), cube }));
		Object[] picked = cubes.get(random.nextInt(cubes.size()));
		poseStack.last().pose().set((float[]) picked[0]);
		return (ModelPart.Cube) picked[1];
	}
}
