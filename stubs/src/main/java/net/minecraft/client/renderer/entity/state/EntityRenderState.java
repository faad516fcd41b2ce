// Stand-in for Minecraft's EntityRenderState: what is extracted from an entity to draw it, plain fields.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
	@Nullable
	public EntityType<?> entityType;
	public double x, y, z;
	public boolean isInvisible;
	public int lightCoords = 0xF000F0;
	public final List<Object> shadowPieces = new ArrayList<>();
	public int outlineColor;
	@Nullable
	public Component nameTag;
}
