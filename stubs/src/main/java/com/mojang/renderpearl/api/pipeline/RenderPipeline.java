// Stand-in for the renderer's RenderPipeline: how GUI elements are drawn, here only its name.
package com.mojang.renderpearl.api.pipeline;

public record RenderPipeline(String name) {
}
