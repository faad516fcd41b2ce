// Stand-in for Minecraft's BlockHitResult: a ray's end on a block face, or a miss.
package net.minecraft.world.phys;

import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
	private final Direction direction;
	private final boolean miss;

	public BlockHitResult(Vec3 location, Direction direction, boolean miss) {
		super(location);
		this.direction = direction;
		this.miss = miss;
	}

	public static BlockHitResult miss(Vec3 location, Direction direction) {
		return new BlockHitResult(location, direction, true);
	}

	@Override
	public Type getType() {
		return miss ? Type.MISS : Type.BLOCK;
	}

	public Direction getDirection() {
		return direction;
	}
}
