// Stand-in for Minecraft's RenderType: how a batch of vertices is drawn, here only its name and texture.
package net.minecraft.client.renderer.rendertype;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;

public record RenderType(String name, @Nullable Identifier texture) {
}
