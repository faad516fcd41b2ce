package calnolor.mobends.core.kumo;

import calnolor.mobends.core.kumo.api.DoubleStateHandle;
import calnolor.mobends.core.kumo.api.DriverBindArgs;
import calnolor.mobends.core.kumo.api.DriverEvaluator;
import calnolor.mobends.core.kumo.api.KumoDriver;
import calnolor.mobends.core.kumo.api.NumberInput;
import calnolor.mobends.core.kumo.api.StateHandle;
import calnolor.mobends.core.kumo.expr.ExpressionTemplate;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;
import calnolor.mobends.core.kumo.state.template.pose.DriverItemTemplate;
import calnolor.mobends.core.kumo.state.template.pose.PointTemplate;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Finds the step in front of an entity, by walking from its feet across the
 * ground in a direction and stopping at the first block one above the
 * ground, then checking that there is room above it to stand.
 * <p>
 * The step outputs are only written when a step that fits is found.
 *
 * @see BlockBelowDriver
 */
public final class StepUpDriver
{
	public static final String FOUND = "found";

	public static final String STEP_X = "stepX";

	public static final String STEP_Y = "stepY";

	public static final String STEP_Z = "stepZ";

	public static final String FACE_X = "faceX";

	public static final String FACE_Z = "faceZ";

	/**
	 * What the walk found.
	 */
	public enum Result
	{
		/**
		 * A step, and it fits over it.
		 */
		STEP,

		/**
		 * A step, but there is no room above it.
		 */
		BLOCKED,

		/**
		 * No step within reach, the ground dropped away, or no ground to
		 * measure from.
		 */
		NONE
	}

	/**
	 * The description of one step search, loaded from JSON.
	 */
	public static class Template extends DriverItemTemplate
	{
		/**
		 * The direction to search, over the ground. Only its x and z
		 * components are read.
		 */
		public PointTemplate direction = null;

		/**
		 * How far, in blocks, to search.
		 */
		public ExpressionTemplate distance;

		/**
		 * How tall a space, in blocks, must be clear above the step for it to
		 * count as one that fits.
		 */
		public ExpressionTemplate height;

		/**
		 * Passed on to {@link BlockBelowDriver} to decide which blocks count.
		 */
		public boolean solid = false;

		/**
		 * Whether to draw the search line.
		 */
		public boolean debug = false;

		public Map<String, String> out;
	}

	/**
	 * Walks the ground in a direction, and reports the first step it comes
	 * to.
	 */
	public static final KumoDriver<StepUpDriver.Template> DRIVER = KumoDriver.of(
			"core:step_up",
			StepUpDriver.Template.class,
			StepUpDriver::bind);

	private StepUpDriver(
	) {
	}

	private static DriverEvaluator bind(
			StepUpDriver.Template template,
			DriverBindArgs args
	) throws MalformedKumoTemplateException
	{
		if (template.direction == null)
		{
			throw args.error("needs a 'direction', {\"x\": ..., \"z\": ...}.");
		}

		final NumberInput directionX = args.number("direction.x", template.direction.x, 0f);
		final NumberInput directionZ = args.number("direction.z", template.direction.z, 0f);
		final NumberInput distance = args.number("distance", template.distance);
		final NumberInput height = args.number("height", template.height);
		final boolean solid = template.solid;
		final boolean debug = template.debug;

		DriverBindArgs.Outputs out = args.outputs(template.out,
				FOUND, STEP_X, STEP_Y, STEP_Z, FACE_X, FACE_Z);
		final StateHandle found = out.get(FOUND);
		final StateHandle faceX = out.get(FACE_X);
		final StateHandle faceZ = out.get(FACE_Z);
		final DoubleStateHandle stepX = out.getDouble(STEP_X);
		final DoubleStateHandle stepY = out.getDouble(STEP_Y);
		final DoubleStateHandle stepZ = out.getDouble(STEP_Z);

		// The cell of the step, then which face of it was crossed on x and z,
		// as written by search.
		final int[] step = new int[5];

		return (ctx, writer) -> {
			Result result = Result.NONE;

			if (ctx.entity() instanceof Entity entity)
			{
				result = search(
						entity.level(),
						entity.getX(),
						entity.getY(),
						entity.getZ(),
						directionX.get(ctx),
						directionZ.get(ctx),
						distance.get(ctx),
						height.get(ctx),
						solid,
						step);

				if (debug)
				{
					gizmo(result, entity.getX(), entity.getY(), entity.getZ(),
							directionX.get(ctx), directionZ.get(ctx), distance.get(ctx), step);
				}
			}

			if (found != null)
			{
				found.set(ctx, result == Result.STEP ? 1f : 0f);
			}

			// The step outputs are left as they were unless a step that fits is found. Only found
			// changes every time.
			if (result != Result.STEP)
			{
				return;
			}

			if (stepX != null)
			{
				stepX.set(ctx, step[0]);
			}

			if (stepY != null)
			{
				stepY.set(ctx, step[1]);
			}

			if (stepZ != null)
			{
				stepZ.set(ctx, step[2]);
			}

			if (faceX != null)
			{
				faceX.set(ctx, step[3]);
			}

			if (faceZ != null)
			{
				faceZ.set(ctx, step[4]);
			}
		};
	}

	/**
	 * Walks cells out of the foot block in the given direction, over the
	 * ground found below the feet, until a block one above that ground is
	 * reached, the ground stops, or the distance runs out.
	 *
	 * @param level The level to ask, or null, which finds nothing.
	 * @param offX The foot position, on x.
	 * @param offY The height to look for ground below.
	 * @param offZ The foot position, on z.
	 * @param dx The direction over the ground, on x. Normalised internally.
	 * @param dz The direction over the ground, on z.
	 * @param range How far from the foot to search, in blocks over the ground.
	 * @param maxHeight How many blocks must be clear above the step.
	 * @param solid Passed on to {@link BlockBelowDriver}.
	 * @param out Where the step is written: x, top, z, and the face crossed
	 *            on x and on z.
	 */
	public static Result search(
			@Nullable Level level,
			double offX,
			double offY,
			double offZ,
			double dx,
			double dz,
			double range,
			double maxHeight,
			boolean solid,
			int[] out
	)
	{
		double dlen = Math.sqrt(dx * dx + dz * dz);

		// In these cases out is left untouched.
		if (level == null || dlen < 1e-9 || range <= 0.0)
		{
			return Result.NONE;
		}

		dx /= dlen;
		dz /= dlen;

		// A null here means there is no ground below the feet, so the search finds nothing.
		BlockPos start = BlockBelowDriver.find(level, offX, offY, offZ, 1.0, solid);

		if (start == null)
		{
			return Result.NONE;
		}

		int baseY = start.getY();
		// Rounds the clearance up to whole blocks, with a minimum of 1. For example, 1.8 gives 2
		// and 0 gives 1. The 1e-6 stops a height that is meant to be 2 but lands slightly above it
		// from turning into 3.
		int maxStep = Math.max(1, (int) Math.ceil(maxHeight - 1e-6));

		int xi = (int) Math.floor(offX);
		int zi = (int) Math.floor(offZ);
		// The height above the ground, over the start cell, that must be clear
		// as well for the way up.
		int clear = maxStep + 1;

		int sx = dx > 0.0 ? 1 : -1;
		int sz = dz > 0.0 ? 1 : -1;
		// tMaxX is the distance along the unit direction to the first x cell boundary. For
		// example, offX 10.25 with dx 1 gives 0.75, and with dx -0.5 gives (10 - 10.25) / -0.5 =
		// 0.5. An axis with no movement gets infinity, so it is never stepped, and its -1 sign is
		// never used.
		double tMaxX = Math.abs(dx) < 1e-9 ? Double.POSITIVE_INFINITY : ((dx > 0.0 ? xi + 1 : xi) - offX) / dx;
		double tMaxZ = Math.abs(dz) < 1e-9 ? Double.POSITIVE_INFINITY : ((dz > 0.0 ? zi + 1 : zi) - offZ) / dz;
		double tDeltaX = Math.abs(dx) < 1e-9 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dx);
		double tDeltaZ = Math.abs(dz) < 1e-9 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dz);

		int startX = xi;
		int startZ = zi;

		while (true)
		{
			int faceX = 0;
			int faceZ = 0;

			// On a tie the walk steps on z. Only one face is recorded per step, so faceX and faceZ
			// are never both non-zero.
			if (tMaxX < tMaxZ)
			{
				// The range is measured along the direction, and the walk ends once the next
				// boundary lies past it. For example, with range 2, offX 10.25 and dx 1,
				// boundaries are crossed at 0.75 and 1.75, but not at 2.75.
				if (tMaxX > range)
				{
					break;
				}

				xi += sx;
				tMaxX += tDeltaX;
				faceX = sx;
			}
			else
			{
				if (tMaxZ > range)
				{
					break;
				}

				zi += sz;
				tMaxZ += tDeltaZ;
				faceZ = sz;
			}

			// A block one above the ground in the new cell is a step.
			if (BlockBelowDriver.counts(level, new BlockPos(xi, baseY + 1, zi), solid))
			{
				// This is written before the room is checked, so a BLOCKED result also leaves the
				// step's cell and face here.
				out[0] = xi;
				out[1] = baseY + 1;
				out[2] = zi;
				out[3] = faceX;
				out[4] = faceZ;

				// The room above the step must be clear, and so must the block
				// over the start cell at the top of that room.
				for (int y = 2; y <= maxStep + 1; y ++)
				{
					if (BlockBelowDriver.counts(level, new BlockPos(xi, baseY + y, zi), solid))
					{
						return Result.BLOCKED;
					}
				}

				// The start cell is checked at baseY + maxStep + 1, the top of the room the step
				// needs.
				if (BlockBelowDriver.counts(level, new BlockPos(startX, baseY + clear, startZ), solid))
				{
					return Result.BLOCKED;
				}

				return Result.STEP;
			}

			// No step here: carry on only while the ground goes on at the same
			// level.
			if (!BlockBelowDriver.counts(level, new BlockPos(xi, baseY, zi), solid))
			{
				return Result.NONE;
			}
		}

		// Reached only when the range runs out before a step is found.
		return Result.NONE;
	}

	/**
	 * One segment for where the walk ended: the face of the step it reached,
	 * or the full length that was given to it when nothing stopped it.
	 */
	private static void gizmo(
			Result result,
			double offX,
			double offY,
			double offZ,
			double dx,
			double dz,
			double range,
			int[] step
	)
	{
		double dlen = Math.sqrt(dx * dx + dz * dz);

		if (dlen < 1e-9 || range <= 0.0)
		{
			return;
		}

		dx /= dlen;
		dz /= dlen;

		double reach = range;

		// Only STEP and BLOCKED have written this evaluation's cell into step.
		if (result != Result.NONE)
		{
			// The distance along the direction to the face that was crossed. That face is the
			// cell's low side when the walk moved positive, and its high side otherwise. For
			// example, offX 10.25 with dx 1 reaching cell x 12 gives (12 - 10.25) / 1 = 1.75.
			reach = step[3] != 0
					? ((step[3] > 0 ? step[0] : step[0] + 1) - offX) / dx
					: ((step[4] > 0 ? step[2] : step[2] + 1) - offZ) / dz;
		}

		RayGizmos.Kind kind = result == Result.STEP
				? RayGizmos.Kind.KEPT
				: result == Result.BLOCKED
						? RayGizmos.Kind.WRONG_SURFACE
						: RayGizmos.Kind.MISS;

		// The face normal points back against the way the walk crossed it.
		RayGizmos.add(kind, offX, offY + 0.5, offZ, offX + dx * reach, offY + 0.5, offZ + dz * reach,
				-step[3], 0.0, -step[4]);
	}

}
