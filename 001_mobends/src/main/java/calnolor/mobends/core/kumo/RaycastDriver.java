package calnolor.mobends.core.kumo;

import calnolor.mobends.core.kumo.api.DoubleInput;
import calnolor.mobends.core.kumo.api.DoubleStateHandle;
import calnolor.mobends.core.kumo.api.DriverBindArgs;
import calnolor.mobends.core.kumo.api.DriverEvaluator;
import calnolor.mobends.core.kumo.api.EvalContext;
import calnolor.mobends.core.kumo.api.KumoDriver;
import calnolor.mobends.core.kumo.api.NumberInput;
import calnolor.mobends.core.kumo.api.StateHandle;
import calnolor.mobends.core.kumo.expr.ExpressionTemplate;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;
import calnolor.mobends.core.kumo.state.template.pose.DriverItemTemplate;
import calnolor.mobends.core.kumo.state.template.pose.PointTemplate;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Vec3i;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Casts a ray through the entity's level, reporting where it hit a block
 * and the normal of the face struck, or where it ended if it hit nothing.
 *
 * @see RaycastArrayDriver
 */
public final class RaycastDriver
{
	public static final String HIT_X = "hitX";

	public static final String HIT_Y = "hitY";

	public static final String HIT_Z = "hitZ";

	public static final String NORMAL_X = "normalX";

	public static final String NORMAL_Y = "normalY";

	public static final String NORMAL_Z = "normalZ";

	/**
	 * The description of one ray, loaded from JSON.
	 */
	public static class Template extends DriverItemTemplate
	{
		/**
		 * Where the ray starts, in world coordinates.
		 */
		public PointTemplate from = null;

		/**
		 * The direction it goes. It does not need to be a unit vector; the
		 * length of it is not what {@link #distance} is measured in.
		 */
		public PointTemplate direction = null;

		/**
		 * How far, in blocks, to look for a block.
		 */
		public ExpressionTemplate distance;

		/**
		 * Whether fluid source blocks stop the ray.
		 */
		public boolean liquids = false;

		/**
		 * Whether to draw the ray, so the thing it lands on can be seen.
		 */
		public boolean debug = false;

		/**
		 * Keyed by the output names above.
		 */
		public Map<String, String> out;
	}

	/**
	 * Casts one ray and reports where it ended.
	 */
	public static final KumoDriver<RaycastDriver.Template> DRIVER = KumoDriver.of(
			"core:raycast",
			RaycastDriver.Template.class,
			RaycastDriver::bind);

	private RaycastDriver(
	) {
	}

	private static DriverEvaluator bind(
			RaycastDriver.Template template,
			DriverBindArgs args
	) throws MalformedKumoTemplateException
	{
		if (template.from == null || template.from.x == null || template.from.y == null || template.from.z == null)
		{
			throw args.error("needs 'from', {\"x\": ..., \"y\": ..., \"z\": ...}, in the world.");
		}

		if (template.direction == null)
		{
			throw args.error("needs a 'direction', {\"x\": ..., \"y\": ..., \"z\": ...}.");
		}

		final DoubleInput fromX = args.doubleNumber("from.x", template.from.x);
		final DoubleInput fromY = args.doubleNumber("from.y", template.from.y);
		final DoubleInput fromZ = args.doubleNumber("from.z", template.from.z);
		final NumberInput directionX = args.number("direction.x", template.direction.x, 0f);
		final NumberInput directionY = args.number("direction.y", template.direction.y, 0f);
		final NumberInput directionZ = args.number("direction.z", template.direction.z, 0f);
		final NumberInput distance = args.number("distance", template.distance);
		final boolean liquids = template.liquids;
		final boolean debug = template.debug;
		final RaycastDriver.HitOutputs out = new RaycastDriver.HitOutputs(args, template.out);

		return (ctx, writer) -> {
			double ox = fromX.get(ctx);
			double oy = fromY.get(ctx);
			double oz = fromZ.get(ctx);
			double dx = directionX.get(ctx);
			double dy = directionY.get(ctx);
			double dz = directionZ.get(ctx);
			double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
			// A negative distance is treated as 0, which casts nothing.
			double reach = Math.max(0f, distance.get(ctx));

			// Cast the full distance regardless of how long the direction was written.
			double scale = length > 1e-9 ? reach / length : 0.0;
			double tx = ox + dx * scale;
			double ty = oy + dy * scale;
			double tz = oz + dz * scale;

			// A hit of null here means both "struck nothing" and "not cast". In either case the
			// end point in tx, ty, tz is what gets published.
			BlockHitResult hit = scale > 0.0
					? cast(ctx, ox, oy, oz, tx, ty, tz, liquids)
					: null;

			if (debug && scale > 0.0)
			{
				gizmo(hit == null ? RayGizmos.Kind.MISS : RayGizmos.Kind.KEPT, ox, oy, oz, hit, tx, ty, tz);
			}

			// On a hit, publish swaps the end point for the hit location and also writes the face
			// normal.
			out.publish(ctx, hit, tx, ty, tz);
		};
	}

	/**
	 * The level an evaluation is casting into, or {@code null} if it has no
	 * entity.
	 */
	@Nullable
	static Level level(
			EvalContext ctx
	)
	{
		return ctx.entity() instanceof Entity entity
				? entity.level()
				: null;
	}

	/**
	 * Casts from one end to the other against the blocks' collision shapes.
	 *
	 * @return The block struck, or {@code null} if nothing was struck.
	 */
	@Nullable
	static BlockHitResult cast(
			EvalContext ctx,
			double fromX,
			double fromY,
			double fromZ,
			double toX,
			double toY,
			double toZ,
			boolean liquids
	)
	{
		// With no entity there is no level to cast into. The result is null, which callers treat
		// the same as a miss.
		if (!(ctx.entity() instanceof Entity entity))
		{
			return null;
		}

		// The ray is tested against collision shapes, with an empty collision context. Fluids stop
		// it only as source blocks, and only when liquids is set.
		ClipContext clip = new ClipContext(
				new Vec3(fromX, fromY, fromZ),
				new Vec3(toX, toY, toZ),
				ClipContext.Block.COLLIDER,
				liquids ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE,
				CollisionContext.empty());
		BlockHitResult hit = entity.level().clip(clip);

		// clip still returns a result on a miss, so anything that is not a block hit is turned
		// into null here.
		return hit.getType() == HitResult.Type.BLOCK
				? hit
				: null;
	}

	/**
	 * Draws a ray: to the hit with the face normal, or to the far end with a
	 * zero normal on a miss.
	 */
	static void gizmo(
			RayGizmos.Kind kind,
			double fromX,
			double fromY,
			double fromZ,
			@Nullable BlockHitResult hit,
			double toX,
			double toY,
			double toZ
	)
	{
		if (hit == null)
		{
			RayGizmos.add(kind, fromX, fromY, fromZ, toX, toY, toZ, 0.0, 0.0, 0.0);
			return;
		}

		Vec3i normal = hit.getDirection().getUnitVec3i();
		Vec3 point = hit.getLocation();

		RayGizmos.add(kind, fromX, fromY, fromZ, point.x, point.y, point.z,
				normal.getX(), normal.getY(), normal.getZ());
	}

	/**
	 * The output handles for one ray driver, shared by RaycastDriver and RaycastArrayDriver. Any
	 * handle can be null; publish skips those.
	 */
	static final class HitOutputs
	{
		private final DoubleStateHandle hitX;

		private final DoubleStateHandle hitY;

		private final DoubleStateHandle hitZ;

		private final StateHandle normalX;

		private final StateHandle normalY;

		private final StateHandle normalZ;

		HitOutputs(
				DriverBindArgs args,
				Map<String, String> map
		) throws MalformedKumoTemplateException
		{
			DriverBindArgs.Outputs out = args.outputs(map,
					HIT_X, HIT_Y, HIT_Z, NORMAL_X, NORMAL_Y, NORMAL_Z);

			// Positions are held as doubles so that world coordinates keep their precision.
			// Normals are only -1, 0 or 1, so they go through plain handles.
			this.hitX = out.getDouble(HIT_X);
			this.hitY = out.getDouble(HIT_Y);
			this.hitZ = out.getDouble(HIT_Z);
			this.normalX = out.get(NORMAL_X);
			this.normalY = out.get(NORMAL_Y);
			this.normalZ = out.get(NORMAL_Z);
		}

		void publish(
				EvalContext ctx,
				@Nullable BlockHitResult hit,
				double tx,
				double ty,
				double tz
		)
		{
			Vec3i normal = null;

			if (hit != null)
			{
				Vec3 point = hit.getLocation();

				tx = point.x;
				ty = point.y;
				tz = point.z;
				normal = hit.getDirection().getUnitVec3i();
			}

			if (this.hitX != null)
			{
				this.hitX.set(ctx, tx);
			}

			if (this.hitY != null)
			{
				this.hitY.set(ctx, ty);
			}

			if (this.hitZ != null)
			{
				this.hitZ.set(ctx, tz);
			}

			if (this.normalX != null)
			{
				// On a miss the normal is written as zero on all three axes. A hit gives -1 or 1
				// on exactly one axis.
				this.normalX.set(ctx, normal == null ? 0f : normal.getX());
			}

			if (this.normalY != null)
			{
				this.normalY.set(ctx, normal == null ? 0f : normal.getY());
			}

			if (this.normalZ != null)
			{
				this.normalZ.set(ctx, normal == null ? 0f : normal.getZ());
			}
		}

	}

}
