// Stand-in for Minecraft's ArrowLayer: arrows stuck in a player, each in a random cube, drawn as a line.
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

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class ArrowLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
	public ArrowLayer(RenderLayerParent<AvatarRenderState, PlayerModel> renderer) {
		super(renderer);
	}

	@Override
	public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, AvatarRenderState state, float yRot, float xRot) {
		RandomSource random = RandomSource.create(state.arrowCount);
		for (int i = 0; i < state.arrowCount; i++) {
			poseStack.pushPose();
			ModelPart.Cube cube = placeOnRandomCube(state, random, poseStack);
			// From the cube's middle, the shaft leaves it along z.
			Vector3f at = new Vector3f(cube.minX + cube.maxX, cube.minY + cube.maxY, cube.minZ + cube.maxZ).div(32);
			collector.submitCustomGeometry(poseStack, RenderTypes.lines(), (pose, buffer) -> {
				for (float z : new float[] { 0, -0.5F }) {
					Vector3f end = pose.pose().transformPosition(at.x, at.y, at.z + z, new Vector3f());
					buffer.addVertex(end.x, end.y, end.z);
				}
			});
			poseStack.popPose();
		}
	}

	/** Moves the stack into a random cube's part and returns the cube. */
	private ModelPart.Cube placeOnRandomCube(AvatarRenderState state, RandomSource random, PoseStack poseStack) {
		List<Matrix4f> poses = new ArrayList<>();
		List<ModelPart.Cube> cubes = new ArrayList<>();
		getParentModel().root().visit(poseStack, (pose, path, index, cube) -> {
			poses.add(new Matrix4f(pose.pose()));
			cubes.add(cube);
		});
		int picked = random.nextInt(cubes.size());
		poseStack.last().pose().set(poses.get(picked));
		return cubes.get(picked);
	}
}
