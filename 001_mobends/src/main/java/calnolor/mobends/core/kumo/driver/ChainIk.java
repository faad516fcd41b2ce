package calnolor.mobends.core.kumo.driver;

/**
 * Analytic inverse kinematics for chains of two or three segments.
 *
 * <p>A two-segment chain bends its single joint in closed form and is then aimed at the target. A
 * three-segment chain places its second joint on the circle of points from which the last segment can
 * still reach the target, solves the first two segments onto that point, and then bends and twists the
 * last joint towards the target. The aim point and the hinge are refined over a few passes, keeping the
 * best result.
 *
 * <p>Nothing is written to the scene. The rotation of each joint is reported as a quaternion
 * {@code (x, y, z, w)} for the caller to apply.
 */
public final class ChainIk
{
	private static final double EPSILON = 1.0e-9;

	/**
	 * How many refinement passes the three-segment solve makes at most.
	 */
	private static final int REFINEMENTS = 8;

	/**
	 * Only static methods; never instantiated.
	 */
	private ChainIk()
	{
	}

	/**
	 * Fills {@code rotations} with one rotation per joint, each in the frame of the joint it turns, and
	 * returns the distance the end of the chain is still from {@code target} once they are applied.
	 *
	 * <p>{@code segments} holds two or three segments; {@code swings} the bend direction of each joint;
	 * {@code anchor1} and {@code anchor2} the preferred and fallback directions the bend opens towards.
	 *
	 * @throws IllegalArgumentException if the chain has neither two nor three segments
	 */
	public static double solve(
		double[][] segments, float[] swings,
		double[][] anchor1, double[][] anchor2, double[] target,
		double[][] rotations)
	{
		if (segments.length == 2)
		{
			double angle = bendFor(
				segments[0], segments[1], swings[1],
				dot(target, target));

			double[] end = add(segments[0], rotateX(segments[1], angle));

			//Turn the bent chain onto the target, with the bend opening towards the given direction.
			aim(end, protrusion(end, swings[1]), target, anchor1[1], anchor2[1], rotations[0]);
			axisAngleX(angle, rotations[1]);

			// The bend sets the length and the aim the direction, so this is nonzero only when the
			// target is out of reach.
			return length(sub(target, rotate(rotations[0], end)));
		}

		if (segments.length != 3)
		{
			throw new IllegalArgumentException("A chain has two or three segments.");
		}

		double targetDistance = length(target);

		double totalLength = length(segments[0]) + length(segments[1]) + length(segments[2]);

		//First pass: aim at the target itself, with the knee hinge across the target line on the side
		//the chain bends to. The loop below refines the aim point and the hinge, keeping the best pose.
		double[] downRange = target.clone();

		double[] along = normalized(target);
		double[] across = (along == null) ? null : across(anchor1[2], along);
		if ((across == null) && (along != null))
		{
			across = across(anchor2[2], along);
		}

		// Perpendicular to the target line and to the preferred side; its sign flips with
		// swings[2]. With no usable direction, X is used.
		double[] knee = (across == null) ? new double[] { 1.0, 0.0, 0.0 } : scaled(cross(along, across), -swings[2]);

		double[] end = solveThree(segments, swings, anchor1, anchor2, downRange, knee, rotations);

		// rotations is overwritten by every pass.
		double[][] best = copy(rotations);
		double[] bestEnd = end;
		// Scored after the final swing that solve applies, so the kept pose is the one that ends
		// best.
		double bestMiss = missAfterSwing(end, target);

		for (int step = 0; step < REFINEMENTS; ++step)
		{
			// A target beyond the chain's full length is not chased; only the knee hinge is
			// refined for it.
			double[] miss = (targetDistance < totalLength) ? sub(target, end) : new double[3];

			//The hinge axis the last pass actually produced; stop once neither it nor the miss moves.
			double[] restKnee = rotate(rotations[0], rotate(rotations[1], new double[] { 1.0, 0.0, 0.0 }));
			double[] kneeMove = sub(restKnee, knee);

			if ((dot(miss, miss) < 1.0e-14) && (dot(kneeMove, kneeMove) < 1.0e-14))
			{
				break;
			}

			// Fixed-point step: move the aim point by the amount the last pass missed, so the next
			// pass lands closer.
			downRange = add(downRange, miss);
			knee = restKnee;
			end = solveThree(segments, swings, anchor1, anchor2, downRange, knee, rotations);

			double missed = missAfterSwing(end, target);
			if (missed < bestMiss)
			{
				best = copy(rotations);
				bestEnd = end;
				bestMiss = missed;
			}
		}

		// Copied into the caller's arrays, which hold the result.
		for (int joint = 0; joint < 3; ++joint)
		{
			System.arraycopy(best[joint], 0, rotations[joint], 0, 4);
		}

		//Swing the best pose the last step onto the target.
		double[] aim = new double[4];
		if (shortestArc(bestEnd, target, aim))
		{
			// Prepended on the root rotation, so every joint below follows without change.
			multiply(aim, rotations[0], rotations[0]);
			bestEnd = rotate(aim, bestEnd);
		}

		return length(sub(target, bestEnd));
	}

	/**
	 * The end's miss once the shortest arc that would carry it onto the target is applied.
	 */
	private static double missAfterSwing(double[] end, double[] target)
	{
		double[] swung = new double[4];
		return length(sub(target,
			shortestArc(end, target, swung) ? rotate(swung, end) : end));
	}

	private static double[][] copy(double[][] rotations)
	{
		double[][] copy = new double[rotations.length][];
		for (int joint = 0; joint < rotations.length; ++joint)
		{
			copy[joint] = rotations[joint].clone();
		}
		return copy;
	}

	/**
	 * One pass of the three-segment solve for a given aim point and knee hinge: fills {@code rotations}
	 * and returns the end of the chain it leads to.
	 */
	private static double[] solveThree(
		double[][] segments, float[] swings,
		double[][] anchor1, double[][] anchor2, double[] target,
		double[] knee, double[][] rotations)
	{
		double[] r0 = segments[0];
		double[] r1 = segments[1];
		double[] r2 = segments[2];

		double l0 = length(r0);
		double l1 = length(r1);
		double l2 = length(r2);
		double totalLength = l0 + l1 + l2;
		double targetDistance = length(target);

		//The preferred distance of the second joint from the pivot, in proportion to segment length.
		double reach = (totalLength > EPSILON)
			? (l0 + l1) * Math.min(targetDistance, totalLength) / totalLength
			: 0.0;

		//The second joint has to lie on a circle from which the last segment reaches the target, at a
		//distance the first two segments can span.
		double[] pivot2 = sub(target, scaled(knee, r2[0]));
		double pivotDistance = length(pivot2);
		double circleRadius = Math.sqrt(r2[1] * r2[1] + r2[2] * r2[2]);

		double[] range0 = reachOf(r0, r1, swings[1]);
		double near = Math.max(range0[0], Math.abs(pivotDistance - circleRadius));
		double far = Math.min(range0[1], pivotDistance + circleRadius);

		double toPivot2;
		if (near <= far)
		{
			toPivot2 = Math.max(near, Math.min(far, reach));
		}
		else
		{
			// No distance suits both constraints: fold fully if the circle lies nearer than the
			// first two segments can reach, else stretch fully.
			toPivot2 = (pivotDistance + circleRadius < range0[0]) ? range0[0] : range0[1];
		}

		double[] end2 = place(pivot2, toPivot2, circleRadius, anchor1[2], anchor2[2]);

		//Bend the middle joint so the first two segments span the distance to the second joint, then
		//aim them at it.
		double swing0 = bendFor(
			r0, r1, swings[1],
			dot(end2, end2));

		double[] end1 = add(r0, rotateX(r1, swing0));
		aim(end1, protrusion(end1, swings[1]), end2, anchor1[1], anchor2[1], rotations[0]);

		double[] middleRotation = new double[4];
		axisAngleX(swing0, middleRotation);
		multiply(rotations[0], middleRotation, middleRotation);

		double[] reference = add(rotate(rotations[0], r0), rotate(middleRotation, r1));

		//The target as seen from the middle segment, cut down to the last segment's length.
		double[] remaining = rotateInverse(middleRotation, sub(target, reference));
		double remainingLength = length(remaining);
		if (remainingLength > EPSILON)scale(remaining, l2 / remainingLength);

		//The bend of the last joint that brings the last segment as close as it can to that direction.
		double[] axis1 = normalized(r1);
		double bend = 0.0;

		if (axis1 != null)
		{
			// Same form as bendFor: the bend makes the last segment's component along the middle
			// segment match the target's, and the twist below turns the rest about that segment.
			double parallel = dot(remaining, axis1);

			double axisPerpendicular = axis1[1] * r2[1] + axis1[2] * r2[2];
			double targetPerpendicular = axis1[2] * r2[1] - axis1[1] * r2[2];

			double perpendicular = Math.sqrt(axisPerpendicular * axisPerpendicular + targetPerpendicular * targetPerpendicular);
			if (perpendicular > 1.0e-6)
			{
				double offAxis = parallel - axis1[0] * r2[0];
				double offsetAngle = Math.atan2(targetPerpendicular, axisPerpendicular);
				double span = Math.acos(clamp(offAxis / perpendicular));

				bend = pickBend(offsetAngle, span, swings[2]);
			}
		}

		double[] end2Posed = rotateX(r2, bend);

		//The twist about the middle segment that turns the bent last segment onto the target.
		double twist2 = 0.0;
		if (axis1 != null)
		{
			// Only the parts perpendicular to the middle segment give a twist; atan2 keeps its
			// sign about axis1.
			double[] poseNormal = sub(end2Posed, scaled(axis1, dot(end2Posed, axis1)));
			double[] targetNormal = sub(remaining, scaled(axis1, dot(remaining, axis1)));

			if ((length(poseNormal) > 1.0e-6) && (length(targetNormal) > 1.0e-6))
			{
				twist2 = Math.atan2(dot(axis1, cross(poseNormal, targetNormal)), dot(poseNormal, targetNormal));
			}
		}

		axisAngleX(swing0, rotations[1]);
		if (axis1 != null)
		{
			double[] twistRotation = new double[4];
			axisAngle(axis1, twist2, twistRotation);

			multiply(rotations[1], twistRotation, rotations[1]);
		}

		axisAngleX(bend, rotations[2]);

		// The chain's end with the twist included, in the pivot's frame.
		return rotate(rotations[0], add(r0, rotate(rotations[1], add(r1, end2Posed))));
	}

	/**
	 * The bend about X that puts the end of {@code offset}, hung off the end of {@code end}, at the
	 * squared distance {@code targetDistance} from the pivot, or zero if the bend cannot change it.
	 */
	static double bendFor(double[] end, double[] offset, float swing, double targetDistance)
	{
		double perpendicular = end[1] * offset[1] + end[2] * offset[2];
		double targetPerpendicular = end[2] * offset[1] - end[1] * offset[2];

		double norm = Math.sqrt(perpendicular * perpendicular + targetPerpendicular * targetPerpendicular);
		if (norm <= 1.0e-6)return 0.0;

		// From |end + rotateX(offset, a)|² = |end|² + |offset|² + 2·end[0]·offset[0] +
		// 2·norm·cos(a - direction), solved for cos. For example, end = offset = (0, 1, 0) and a
		// squared distance of 2 give offAxis 0, span π/2 and candidates ±π/2.
		double offAxis = (targetDistance
			- dot(end, end) - dot(offset, offset) - 2.0 * end[0] * offset[0]) / 2.0;

		double direction = Math.atan2(targetPerpendicular, perpendicular);
		double span = Math.acos(clamp(offAxis / norm));

		return pickBend(direction, span, swing);
	}

	/**
	 * Chooses between the two bend angles {@code offsetAngle ± span} according to the bend direction.
	 */
	private static double pickBend(double offsetAngle, double span, float swing)
	{
		return LegIk.pickBend(
			folded(LegIk.wrapPi(offsetAngle + span), swing),
			folded(LegIk.wrapPi(offsetAngle - span), swing),
			swing);
	}

	private static double folded(double angle, float swing)
	{
		//An angle at (or a hair short of) a half turn is snapped onto the side the joint bends to.
		if (Math.abs(angle) > 3.141592653588793)
		{
			return Math.copySign(Math.PI, swing);
		}
		return angle;
	}

	/**
	 * The shortest and longest distance from the pivot the end of {@code distal} can be held at by
	 * bending about X between {@code middle} and {@code distal}, within the joint's bend direction.
	 */
	private static double[] reachOf(double[] middle, double[] distal, float swing)
	{
		double perpendicular = middle[1] * distal[1] + middle[2] * distal[2];
		double targetPerpendicular = middle[2] * distal[1] - middle[1] * distal[2];

		double norm = Math.sqrt(perpendicular * perpendicular + targetPerpendicular * targetPerpendicular);
		double baseline = dot(middle, middle) + dot(distal, distal) + 2.0 * middle[0] * distal[0];

		// The bend does not change the distance here, so both ends are the same.
		if (norm <= 1.0e-6)
		{
			double reach = Math.sqrt(Math.max(0.0, baseline + 2.0 * perpendicular));
			return new double[] { reach, reach };
		}

		double offsetAngle = Math.atan2(targetPerpendicular, perpendicular);

		double minimum = Double.POSITIVE_INFINITY;
		double maximum = Double.NEGATIVE_INFINITY;

		//The ends of the bend range always count; the extremes of the curve count only when they lie
		//on the side the joint bends to.
		double[] angles = {
			0.0,
			Math.signum(swing) * Math.PI,
			offsetAngle,
			LegIk.wrapPi(offsetAngle + Math.PI) };

		for (int i = 0; i < angles.length; ++i)
		{
			double candidate = angles[i];

			if ((i >= 2) && (candidate * swing < -1.0e-6))continue;

			double reach = perpendicular * Math.cos(candidate) + targetPerpendicular * Math.sin(candidate);
			minimum = Math.min(minimum, reach);
			maximum = Math.max(maximum, reach);
		}

		// An unsigned bend may go either way, so the full ±norm range is open.
		if (swing == 0.0f)
		{
			minimum = -norm;
			maximum = norm;
		}

		return new double[]
		{
			Math.sqrt(Math.max(0.0, baseline + 2.0 * minimum)),
			Math.sqrt(Math.max(0.0, baseline + 2.0 * maximum))
		};
	}

	/**
	 * The direction a bent joint's elbow sticks out to, at right angles to X and to {@code end}, on the
	 * side given by {@code swing}.
	 */
	static double[] protrusion(double[] end, float swing)
	{
		// This is swing times (end × X), zero when end lies along X or swing is zero.
		return new double[]
		{
			0.0,
			 swing * end[2],
			-swing * end[1]
		};
	}

	/**
	 * Writes the rotation that turns {@code end} onto {@code target} and the elbow direction onto the
	 * given direction, or its fallback, across the target line.
	 */
	private static void aim(double[] end, double[] elbow, double[] target, double[] anchor1, double[] anchor2, double[] dest)
	{
		double[] forward = normalized(end);
		if (forward == null)
		{
			identity(dest);
			return;
		}

		//The elbow direction made perpendicular to the end direction.
		double[] up = across(elbow, forward);
		if (up == null)up = perpendicular(forward);

		double[] targetForward = normalized(target);
		if (targetForward == null)targetForward = forward;

		double[] targetUp = across(anchor1, targetForward);
		if (targetUp == null)targetUp = across(anchor2, targetForward);
		if (targetUp == null)targetUp = perpendicular(targetForward);

		fromFrames(forward, up, targetForward, targetUp, dest);
	}

	/**
	 * The point {@code fromPivot} away from the origin and {@code fromTarget} away from {@code target},
	 * on the side of the target line the given direction, or its fallback, points to.
	 */
	private static double[] place(double[] target, double fromPivot, double fromTarget, double[] anchor1, double[] anchor2)
	{
		double[] along = normalized(target);
		double distance = length(target);

		//No direction to the target: place the point along the given direction instead.
		if (along == null)
		{
			along = normalized(anchor1 != null ? anchor1 : anchor2);
			if (along == null)along = new double[] { 0.0, 1.0, 0.0 };

			return scaled(along, fromPivot);
		}

		//The way out from the line to the target that the triangle opens towards.
		double[] aside = across(anchor1, along);
		if (aside == null)aside = across(anchor2, along);
		if (aside == null)aside = perpendicular(along);

		//No reach from the pivot: the point sits at the origin.
		if (fromPivot < EPSILON)return new double[] { 0.0, 0.0, 0.0 };

		// Law of cosines. For example, 2 from the pivot, 2 to the target and a 2 long target line
		// give cosine 0.5, 60 degrees.
		double cosine = clamp(
			(fromPivot * fromPivot + distance * distance - fromTarget * fromTarget)
			/ (2.0 * fromPivot * distance));

		// Never negative, so the point always lies on the aside side.
		double sine = Math.sqrt(1.0 - cosine * cosine);

		return add(
			scaled(along, fromPivot * cosine),
			scaled(aside,  fromPivot * sine));
	}

	/**
	 * The component of {@code v} perpendicular to {@code axis}, scaled to unit length, or {@code null}
	 * when {@code v} is missing, too short, or (nearly) along the axis.
	 */
	private static double[] across(double[] v, double[] axis)
	{
		if (v == null)return null;

		double reach = length(v);
		if (reach < EPSILON)return null;

		double[] perpendicular = sub(v, scaled(axis, dot(v, axis)));
		double extent = length(perpendicular);

		//A direction that (nearly) lines up with the axis gives no usable side.
		if (extent < 1.0e-4 * reach)return null;

		return scaled(perpendicular, 1.0 / extent);
	}

	/**
	 * Some unit vector perpendicular to {@code v}.
	 */
	private static double[] perpendicular(double[] v)
	{
		// The helper axis is chosen away from v so the cross product is long enough; v is taken as
		// unit length.
		double[] other = (Math.abs(v[0]) < 0.9) ? new double[] { 1.0, 0.0, 0.0 } : new double[] { 0.0, 1.0, 0.0 };
		return normalized(cross(v, other));
	}

	/**
	 * Writes the rotation that carries the frame {@code (forward, up)} onto the frame
	 * {@code (targetForward, targetUp)}.
	 */
	private static void fromFrames(
		double[] forward, double[] up, double[] targetForward, double[] targetUp, double[] dest)
	{
		double[] side = cross(forward, up);
		double[] targetSide = cross(targetForward, targetUp);

		//The rotation matrix taking each axis of the first frame onto the matching axis of the second.
		double[][] m = new double[3][3];
		for (int i = 0; i < 3; ++i)
		{
			for (int j = 0; j < 3; ++j)
			{
				// Each frame is orthonormal, so this matrix maps forward, up and side onto their
				// targets.
				m[i][j] = targetForward[i] * forward[j] + targetUp[i] * up[j] + targetSide[i] * side[j];
			}
		}

		double trace = m[0][0] + m[1][1] + m[2][2];
		double s;

		// Each branch divides by the largest of the four possible terms so that s never gets near
		// zero.
		if (trace > 0.0)
		{
			s = Math.sqrt(trace + 1.0) * 2.0;
			set(dest,
				(m[2][1] - m[1][2]) / s,
				(m[0][2] - m[2][0]) / s,
				(m[1][0] - m[0][1]) / s,
				0.25 * s);
		}
		else if (m[0][0] > m[1][1] && m[0][0] > m[2][2])
		{
			s = Math.sqrt(1.0 + m[0][0] - m[1][1] - m[2][2]) * 2.0;
			set(dest,
				0.25 * s,
				(m[0][1] + m[1][0]) / s,
				(m[0][2] + m[2][0]) / s,
				(m[2][1] - m[1][2]) / s);
		}
		else if (m[1][1] > m[2][2])
		{
			s = Math.sqrt(1.0 + m[1][1] - m[0][0] - m[2][2]) * 2.0;
			set(dest,
				(m[0][1] + m[1][0]) / s,
				0.25 * s,
				(m[1][2] + m[2][1]) / s,
				(m[0][2] - m[2][0]) / s);
		}
		else
		{
			s = Math.sqrt(1.0 + m[2][2] - m[0][0] - m[1][1]) * 2.0;
			set(dest,
				(m[0][2] + m[2][0]) / s,
				(m[1][2] + m[2][1]) / s,
				0.25 * s,
				(m[1][0] - m[0][1]) / s);
		}

		// Removes rounding drift from the matrix.
		normalize(dest);
	}

	/**
	 * Writes the shortest rotation that takes the direction of {@code from} onto that of {@code to}.
	 * Returns false, leaving {@code dest} untouched, when either vector is too short or they already
	 * point the same way.
	 */
	private static boolean shortestArc(double[] from, double[] to, double[] dest)
	{
		double[] fromNorm = normalized(from);
		double[] toNorm = normalized(to);
		if ((fromNorm == null) || (toNorm == null))return false;

		double dot = dot(fromNorm, toNorm);

		// Already aligned: callers keep the pose as it is.
		if (dot > 0.999999999999)return false;

		// Opposite directions give a cross product too short to use, so a half turn about any
		// perpendicular axis is used.
		if (dot < -0.999999999999)
		{
			double[] axis = perpendicular(fromNorm);
			set(dest, axis[0], axis[1], axis[2], 0.0);
			return true;
		}

		double[] axis = cross(fromNorm, toNorm);

		set(dest, axis[0], axis[1], axis[2], 1.0 + dot);
		normalize(dest);

		return true;
	}

	static void identity(double[] dest)
	{
		set(dest, 0.0, 0.0, 0.0, 1.0);
	}

	static void axisAngleX(double angle, double[] dest)
	{
		set(dest, Math.sin(angle / 2.0), 0.0, 0.0, Math.cos(angle / 2.0));
	}

	static void axisAngle(double[] axis, double angle, double[] dest)
	{
		double s = Math.sin(angle / 2.0);
		set(dest, axis[0] * s, axis[1] * s, axis[2] * s, Math.cos(angle / 2.0));
	}

	/**
	 * Writes {@code left * right}.
	 */
	static void multiply(double[] left, double[] right, double[] dest)
	{
		double x = left[0] * right[3] + left[3] * right[0] + left[1] * right[2] - left[2] * right[1];
		double y = left[1] * right[3] + left[3] * right[1] + left[2] * right[0] - left[0] * right[2];
		double z = left[2] * right[3] + left[3] * right[2] + left[0] * right[1] - left[1] * right[0];
		double w = left[3] * right[3] - left[0] * right[0] - left[1] * right[1] - left[2] * right[2];

		set(dest, x, y, z, w);
	}

	/**
	 * Rotates {@code v} by the unit quaternion {@code q}.
	 */
	static double[] rotate(double[] q, double[] v)
	{
		// Expects a unit quaternion: v + w·t + q × t with t = 2·(q × v).
		double tx = 2.0 * (q[1] * v[2] - q[2] * v[1]);
		double ty = 2.0 * (q[2] * v[0] - q[0] * v[2]);
		double tz = 2.0 * (q[0] * v[1] - q[1] * v[0]);

		return new double[]
		{
			v[0] + q[3] * tx + q[1] * tz - q[2] * ty,
			v[1] + q[3] * ty + q[2] * tx - q[0] * tz,
			v[2] + q[3] * tz + q[0] * ty - q[1] * tx
		};
	}

	/**
	 * Rotates {@code v} by the inverse of the unit quaternion {@code q}.
	 */
	static double[] rotateInverse(double[] q, double[] v)
	{
		return rotate(new double[] { -q[0], -q[1], -q[2], q[3] }, v);
	}

	/**
	 * q must not be all zero.
	 */
	private static void normalize(double[] q)
	{
		double length = Math.sqrt(q[0] * q[0] + q[1] * q[1] + q[2] * q[2] + q[3] * q[3]);

		for (int i = 0; i < 4; ++i)
		{
			q[i] /= length;
		}
	}

	private static void set(double[] dest, double x, double y, double z, double w)
	{
		dest[0] = x;
		dest[1] = y;
		dest[2] = z;
		dest[3] = w;
	}

	private static double[] rotateX(double[] v, double angle)
	{
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);

		return new double[] { v[0], v[1] * cos - v[2] * sin, v[1] * sin + v[2] * cos };
	}

	private static double[] add(double[] a, double[] b)
	{
		return new double[] { a[0] + b[0], a[1] + b[1], a[2] + b[2] };
	}

	private static double[] sub(double[] a, double[] b)
	{
		return new double[] { a[0] - b[0], a[1] - b[1], a[2] - b[2] };
	}

	private static double[] scaled(double[] v, double s)
	{
		return new double[] { v[0] * s, v[1] * s, v[2] * s };
	}

	private static void scale(double[] v, double s)
	{
		v[0] *= s;
		v[1] *= s;
		v[2] *= s;
	}

	private static double dot(double[] a, double[] b)
	{
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	private static double[] cross(double[] a, double[] b)
	{
		return new double[]
		{
			a[1] * b[2] - a[2] * b[1],
			a[2] * b[0] - a[0] * b[2],
			a[0] * b[1] - a[1] * b[0]
		};
	}

	private static double length(double[] v)
	{
		return Math.sqrt(dot(v, v));
	}

	private static double[] normalized(double[] v)
	{
		if (v == null)return null;
		double length = length(v);
		return (length < EPSILON) ? null : scaled(v, 1.0 / length);
	}

	private static double clamp(double v)
	{
		return Math.max(-1.0, Math.min(1.0, v));
	}
}
