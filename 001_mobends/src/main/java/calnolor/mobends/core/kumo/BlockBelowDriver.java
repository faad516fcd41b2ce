package calnolor.mobends.core.kumo;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * The block under a point, as {@link StepUpDriver} measures the ground.
 */
public final class BlockBelowDriver
{
	private BlockBelowDriver(
	) {
	}

	/**
	 * The highest block that counts from the one the point rests on (just
	 * below {@code y}) down to {@code depth} blocks under it, or null.
	 */
	@Nullable
	public static BlockPos find(
			Level level,
			double x,
			double y,
			double z,
			double depth,
			boolean solid
	)
	{
		int xi = (int) Math.floor(x);
		int zi = (int) Math.floor(z);
		// Feet standing at 64.0 rest on the block at 63.
		int top = (int) Math.floor(y - 1e-6);
		int bottom = (int) Math.floor(y - depth);

		for (int yi = top; yi >= bottom; yi --)
		{
			BlockPos pos = new BlockPos(xi, yi, zi);

			if (counts(level, pos, solid))
			{
				return pos;
			}
		}

		return null;
	}

	/**
	 * Whether a block can be stood on: any collision at all, or with
	 * {@code solid} a collision shape filling the whole block.
	 */
	public static boolean counts(
			Level level,
			BlockPos pos,
			boolean solid
	)
	{
		return solid
				? level.getBlockState(pos).isCollisionShapeFullBlock(level, pos)
				: !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
	}
}
