// Stand-in for Minecraft's RenderPipelines: the pipelines the parts name.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

public final class RenderPipelines {
	public static final RenderPipeline GUI = new RenderPipeline("gui");

	private RenderPipelines() {
	}
}
