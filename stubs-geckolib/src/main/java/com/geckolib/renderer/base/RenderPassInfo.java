// Stand-in for GeckoLib's RenderPassInfo: what one draw of a model works with.
package com.geckolib.renderer.base;

import com.geckolib.cache.model.BakedGeoModel;
import com.mojang.blaze3d.vertex.PoseStack;

public record RenderPassInfo<R extends GeoRenderState>(Object renderer, R renderState, BakedGeoModel model, PoseStack poseStack) {
}
