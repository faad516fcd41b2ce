// Stand-in for Minecraft's Level: the blocks placed in it, and rays cast against their collision shapes.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Tests every placed block's collision boxes and ignores the context's block and fluid choices,
 * unlike Minecraft, which walks blocks along the ray. A miss here always faces up, where
 * Minecraft's faces back toward the ray's start.
 */
public class Level {
	private static final Direction[][] FACES = {
			{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};

	private final Map<BlockPos, BlockState> blocks = new HashMap<>();

	public BlockState getBlockState(BlockPos pos) {
		return blocks.getOrDefault(pos, BlockState.AIR);
	}

	public boolean setBlock(BlockPos pos, BlockState state) {
		blocks.put(pos, state);
		return true;
	}

	/** The nearest collision box face the ray enters, or a miss at its far end. */
	public BlockHitResult clip(ClipContext context) {
		double[] from = {context.getFrom().x, context.getFrom().y, context.getFrom().z};
		double[] to = {context.getTo().x, context.getTo().y, context.getTo().z};
		double best = Double.POSITIVE_INFINITY;
		Direction bestFace = null;
		for (Map.Entry<BlockPos, BlockState> block : blocks.entrySet()) {
			BlockPos pos = block.getKey();
			for (AABB box : block.getValue().getCollisionShape(this, pos).toAabbs()) {
				double[] min = {pos.getX() + box.minX, pos.getY() + box.minY, pos.getZ() + box.minZ};
				double[] max = {pos.getX() + box.maxX, pos.getY() + box.maxY, pos.getZ() + box.maxZ};
				double enter = 0;
				double exit = 1;
				Direction face = null;
				for (int axis = 0; axis < 3 && enter <= exit; axis++) {
					double d = to[axis] - from[axis];
					if (Math.abs(d) < 1e-12) {
						if (from[axis] < min[axis] || from[axis] > max[axis]) {
							exit = -1;
						}
						continue;
					}
					double near = ((d > 0 ? min[axis] : max[axis]) - from[axis]) / d;
					double far = ((d > 0 ? max[axis] : min[axis]) - from[axis]) / d;
					if (near > enter || face == null && near >= enter) {
						enter = near;
						face = FACES[axis][d > 0 ? 0 : 1];
					}
					exit = Math.min(exit, far);
				}
				// A ray that starts inside a box leaves it, and doesn't strike it.
				if (face != null && enter <= exit && enter < best) {
					best = enter;
					bestFace = face;
				}
			}
		}
		if (bestFace == null) {
			return BlockHitResult.miss(context.getTo(), Direction.UP);
		}
		Vec3 hit = new Vec3(from[0] + (to[0] - from[0]) * best, from[1] + (to[1] - from[1]) * best,
				from[2] + (to[2] - from[2]) * best);
		return new BlockHitResult(hit, bestFace, false);
	}
}
