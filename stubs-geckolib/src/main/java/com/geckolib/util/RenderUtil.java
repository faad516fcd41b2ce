// Stand-in for GeckoLib's RenderUtil: moves a stack into a bone's animated pose about its pivot.
package com.geckolib.util;

import com.geckolib.animation.state.BoneSnapshot;
import com.geckolib.cache.model.GeoBone;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Quaternionf;

public final class RenderUtil {
	public static void prepMatrixForBoneAndUpdateListeners(PoseStack poseStack, GeoBone bone, RenderPassInfo<?> info) {
		BoneSnapshot s = bone.frameSnapshot;
		float x = bone.pivot[0] / 16, y = bone.pivot[1] / 16, z = bone.pivot[2] / 16;
		poseStack.translate(x + s.getTranslateX() / 16, y + s.getTranslateY() / 16, z + s.getTranslateZ() / 16);
		poseStack.mulPose(new Quaternionf().rotationZYX(s.getRotZ(), s.getRotY(), s.getRotX()));
		// Unlike GeckoLib, no bone scale is applied about the pivot here.
		poseStack.translate(-x, -y, -z);
	}
}
