// Stand-in for Minecraft's EntityRenderState: what is extracted from an entity to draw it, plain fields.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;

public class EntityRenderState {
	public final List<Object> shadowPieces = new ArrayList<>();
	public int outlineColor;
	@Nullable
	public Component nameTag;
}
