// Stand-in for Minecraft's RenderTypes: the render types the parts and the entity renderers ask for.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
	private RenderTypes() {
	}

	public static RenderType debugQuads() {
		return new RenderType("debug_quads", null);
	}

	public static RenderType lines() {
		return new RenderType("lines", null);
	}

	public static RenderType entityCutout(Identifier texture) {
		return new RenderType("entity_cutout", texture);
	}
}
