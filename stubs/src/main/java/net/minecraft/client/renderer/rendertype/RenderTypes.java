// Stand-in for Minecraft's RenderTypes: the render types the parts and the entity renderers ask for.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
	private static final RenderType DEBUG_QUADS = new RenderType("debug_quads", null);
	private static final RenderType LINES = new RenderType("lines", null);

	private RenderTypes() {
	}

	public static RenderType debugQuads() {
		return DEBUG_QUADS;
	}

	public static RenderType lines() {
		return LINES;
	}

	public static RenderType entityCutout(Identifier texture) {
		return new RenderType("entity_cutout", texture);
	}

	public static RenderType armorCutoutNoCull(Identifier texture) {
		return new RenderType("armor_cutout_no_cull", texture);
	}
}
