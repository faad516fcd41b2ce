// Stand-in for Minecraft's TextureSetup: the textures a GUI element samples; here none or one.
package net.minecraft.client.gui.render;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;

public record TextureSetup(@Nullable Identifier texture) {
	public static TextureSetup noTexture() {
		return new TextureSetup(null);
	}
}
