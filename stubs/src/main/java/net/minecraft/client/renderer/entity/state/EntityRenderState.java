// Stand-in for Minecraft's EntityRenderState: what a renderer extracted from an entity for one frame.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
	@Nullable
	public EntityType<?> entityType;
	public double x;
	public double y;
	public double z;
	public boolean isInvisible;
	public int lightCoords = 0xF000F0;
	public int outlineColor;
	@Nullable
	public Component nameTag;
	/** Shadow pieces under the entity; nothing here fills them. */
	public final List<Object> shadowPieces = new ArrayList<>();
}
