// Stand-in for Minecraft's BlockState: a placed block, here only its collision boxes.
package net.minecraft.world.level.block.state;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
	public static final BlockState AIR = new BlockState();

	private final VoxelShape collision;

	/** A block colliding with the given boxes, in block units; none for a block one walks through. */
	public BlockState(AABB... collision) {
		this.collision = new VoxelShape(List.of(collision));
	}

	public VoxelShape getCollisionShape(Level level, BlockPos pos) {
		return collision;
	}

	public boolean isCollisionShapeFullBlock(Level level, BlockPos pos) {
		for (AABB box : collision.toAabbs()) {
			if (box.minX <= 0 && box.minY <= 0 && box.minZ <= 0 && box.maxX >= 1 && box.maxY >= 1 && box.maxZ >= 1) {
				return true;
			}
		}
		return false;
	}
}
