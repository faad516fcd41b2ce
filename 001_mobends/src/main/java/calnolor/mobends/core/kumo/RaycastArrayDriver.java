package calnolor.mobends.core.kumo;

import calnolor.mobends.core.kumo.api.DoubleInput;
import calnolor.mobends.core.kumo.api.DriverBindArgs;
import calnolor.mobends.core.kumo.api.DriverEvaluator;
import calnolor.mobends.core.kumo.api.KumoDriver;
import calnolor.mobends.core.kumo.api.NumberInput;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;
import calnolor.mobends.core.kumo.state.template.pose.PointTemplate;

import net.minecraft.core.Vec3i;
import net.minecraft.world.phys.BlockHitResult;

/**
 * {@link RaycastDriver}, fanned out. {@code count} rays spread over a
 * cone reaching {@code spread} degrees out from {@code direction}, and the
 * hit reported is the one from the ray nearest the centre that struck a
 * face turned towards {@link Template#surface}, if one is given.
 * <p>
 * When nothing is kept, the end of the centre ray is reported instead.
 *
 * @see RaycastDriver
 */
public final class RaycastArrayDriver
{
	/** The most rays a single evaluation will cast. */
	public static final int MAX_COUNT = 64;

	// The turn round the aim from one ray to the next. Together with the
	// sqrt on the offset, it spreads the rays evenly over the disc.
	private static final double GOLDEN_ANGLE = Math.PI * (3.0 - Math.sqrt(5.0));

	/**
	 * The description of one raycast array, loaded from JSON.
	 */
	public static class Template extends RaycastDriver.Template
	{
		/**
		 * The rays cast for each evaluation, between 1 and {@code 64}.
		 */
		public int count = 16;

		/**
		 * The angle, in degrees, from the centre ray out to the edge of
		 * the cone. {@code 0} casts all of it down the one line.
		 */
		public float spread = 15f;

		/**
		 * If given, only hits on a face whose normal points along this
		 * direction (within about 60 degrees) are kept.
		 */
		public PointTemplate surface = null;
	}

	/**
	 * Casts {@code count} rays in a cone and reports the first kept hit,
	 * or the end of the centre ray.
	 */
	public static final KumoDriver<RaycastArrayDriver.Template> DRIVER = KumoDriver.of(
			"core:raycast_array",
			RaycastArrayDriver.Template.class,
			RaycastArrayDriver::bind);

	/**
	 * Not meant to be constructed; only the static members are used.
	 */
	private RaycastArrayDriver(
	) {
	}

	private static DriverEvaluator bind(
			RaycastArrayDriver.Template template,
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

		if (template.count < 1 || template.count > MAX_COUNT)
		{
			throw args.error("'count' is how many rays it casts, 1 to " + MAX_COUNT + ".");
		}

		// A spread of 90 or more would put the edge rays at right angles to the aim or behind it.
		if (template.spread < 0f || template.spread >= 90f)
		{
			throw args.error("'spread' is the angle to the edge of the cone, at least 0 and under 90 degrees.");
		}

		final DoubleInput fromX = args.doubleNumber("from.x", template.from.x);
		final DoubleInput fromY = args.doubleNumber("from.y", template.from.y);
		final DoubleInput fromZ = args.doubleNumber("from.z", template.from.z);
		final NumberInput directionX = args.number("direction.x", template.direction.x, 0f);
		final NumberInput directionY = args.number("direction.y", template.direction.y, 0f);
		final NumberInput directionZ = args.number("direction.z", template.direction.z, 0f);
		final NumberInput distance = args.number("distance", template.distance);
		final NumberInput surfaceX;
		final NumberInput surfaceY;
		final NumberInput surfaceZ;

		if (template.surface == null)
		{
			surfaceX = null;
			surfaceY = null;
			surfaceZ = null;
		}
		else
		{
			surfaceX = args.number("surface.x", template.surface.x, 0f);
			surfaceY = args.number("surface.y", template.surface.y, 0f);
			surfaceZ = args.number("surface.z", template.surface.z, 0f);
		}

		final boolean liquids = template.liquids;
		final boolean debug = template.debug;
		final RaycastDriver.HitOutputs out = new RaycastDriver.HitOutputs(args, template.out);
		final int count = template.count;

		// The offsets are the same every evaluation, so the cosines and sines
		// of the angle out from the centre ray and the angle round it are
		// worked out once here.
		final double[] offCos = new double[count];
		final double[] offSin = new double[count];
		final double[] rotCos = new double[count];
		final double[] rotSin = new double[count];
		final double spread = Math.toRadians(template.spread);

		for (int i = 0; i < count; i ++)
		{
			// Ray 0 is always the centre ray (rad 0), and rays go outward in index order, so the
			// first kept hit is the one nearest the centre. The sqrt spreads them by area rather
			// than by radius: with count 16 and spread 15, ray 4 sits at 15 * sqrt(4/15), about
			// 7.7 degrees, and ray 15 sits on the edge.
			double rad = count == 1
					? 0.0
					: spread * Math.sqrt((double) i / (double) (count - 1));
			double theta = i * GOLDEN_ANGLE;

			offCos[i] = Math.cos(rad);
			offSin[i] = Math.sin(rad);
			rotCos[i] = Math.cos(theta);
			rotSin[i] = Math.sin(theta);
		}

		return (ctx, writer) -> {
			double ox = fromX.get(ctx);
			double oy = fromY.get(ctx);
			double oz = fromZ.get(ctx);
			double dx = directionX.get(ctx);
			double dy = directionY.get(ctx);
			double dz = directionZ.get(ctx);
			double dlen = Math.sqrt(dx * dx + dy * dy + dz * dz);
			double reach = Math.max(0f, distance.get(ctx));

			// With no direction or no reach, nothing is cast. The origin is reported as the end
			// point, with a zero normal.
			if (dlen < 1e-9 || reach <= 0.0)
			{
				out.publish(ctx, null, ox, oy, oz);
				return;
			}

			dx /= dlen;
			dy /= dlen;
			dz /= dlen;

			double axisX = 0.0;
			double axisY = 0.0;
			double axisZ = 0.0;

			// If the surface is given but has zero length, the axis stays at zero. No face then
			// reaches the 0.5 in faces, so every hit is marked WRONG_SURFACE.
			if (surfaceX != null)
			{
				axisX = surfaceX.get(ctx);
				axisY = surfaceY.get(ctx);
				axisZ = surfaceZ.get(ctx);

				double slen = Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);

				if (slen > 1e-9)
				{
					axisX /= slen;
					axisY /= slen;
					axisZ /= slen;
				}
			}

			// Two unit vectors at right angles to the aim, to turn the rays
			// round it. The helper axis is x, or y when the aim is close to x.
			double hx = Math.abs(dx) < 0.9 ? 1.0 : 0.0;
			// The helper axis is never parallel to the aim. When |dx| is 0.9 or more, |dy| is at
			// most about 0.44, so ulen is never zero.
			double hy = hx == 1.0 ? 0.0 : 1.0;
			// u is the helper axis crossed with the aim. v is the aim crossed with u, so it is
			// already unit length and needs no division.
			double ux = hy * dz;
			double uy = -hx * dz;
			double uz = hx * dy - hy * dx;
			double ulen = Math.sqrt(ux * ux + uy * uy + uz * uz);

			ux /= ulen;
			uy /= ulen;
			uz /= ulen;

			double vx = dy * uz - dz * uy;
			double vy = dz * ux - dx * uz;
			double vz = dx * uy - dy * ux;

			BlockHitResult best = null;

			for (int i = 0; i < count; i ++)
			{
				// Each ray is the aim tilted out by the offset angle, towards the direction at
				// angle theta round it. Because u, v and the aim are unit length and at right
				// angles, the ray is a unit vector, and reach is its length in blocks.
				double rx = dx * offCos[i] + (ux * rotCos[i] + vx * rotSin[i]) * offSin[i];
				double ry = dy * offCos[i] + (uy * rotCos[i] + vy * rotSin[i]) * offSin[i];
				double rz = dz * offCos[i] + (uz * rotCos[i] + vz * rotSin[i]) * offSin[i];
				double tx = ox + rx * reach;
				double ty = oy + ry * reach;
				double tz = oz + rz * reach;
				BlockHitResult hit = RaycastDriver.cast(ctx, ox, oy, oz, tx, ty, tz, liquids);
				RayGizmos.Kind kind;

				if (hit == null)
				{
					kind = RayGizmos.Kind.MISS;
				}
				else if (surfaceX != null && !faces(hit, axisX, axisY, axisZ))
				{
					kind = RayGizmos.Kind.WRONG_SURFACE;
				}
				else if (best == null)
				{
					best = hit;
					kind = RayGizmos.Kind.KEPT;
				}
				else
				{
					kind = RayGizmos.Kind.HIT;
				}

				// With debug on, every ray is cast so each can be drawn. In that case hits after
				// the kept one are only marked HIT.
				if (debug)
				{
					RaycastDriver.gizmo(kind, ox, oy, oz, hit, tx, ty, tz);
				}
				else if (best != null)
				{
					// With nothing to draw, the first kept hit is enough.
					break;
				}
			}

			if (best != null)
			{
				// The coordinates passed here are not used. publish takes the point from the hit.
				out.publish(ctx, best, 0.0, 0.0, 0.0);
				return;
			}

			// With no kept hit, the result is the end of the centre ray at full reach, with a zero
			// normal.
			out.publish(ctx, null, ox + dx * reach, oy + dy * reach, oz + dz * reach);
		};
	}

	/**
	 * The face normal is a unit vector along one axis, so the dot product is just the matching
	 * axis component. 0.5 is cos 60 degrees. For example, an axis of (0, 1, 0) keeps only upward
	 * faces, and (1, 1, 0), once normalised to about 0.707 each, keeps upward and +x faces.
	 */
	private static boolean faces(
			BlockHitResult hit,
			double axisX,
			double axisY,
			double axisZ
	)
	{
		Vec3i normal = hit.getDirection().getUnitVec3i();

		return (normal.getX() * axisX + normal.getY() * axisY + normal.getZ() * axisZ) >= 0.5;
	}

}
