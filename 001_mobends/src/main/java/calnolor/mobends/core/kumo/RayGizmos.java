package calnolor.mobends.core.kumo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rays drivers with {@code "debug": true} cast this frame, kept for
 * {@code RayGizmoRenderer} to draw and cleared when the next frame begins.
 */
public final class RayGizmos
{
	public enum Kind
	{
		/** Struck nothing. */
		MISS,

		/** Struck a block, but another hit was kept. */
		HIT,

		/** The hit that was reported. */
		KEPT,

		/** Struck a face turned the wrong way. */
		WRONG_SURFACE
	}

	private static final List<Kind> KINDS = new ArrayList<>();

	/** Nine values per ray: from, to and the normal, x y z each. */
	private static final List<double[]> RAYS = new ArrayList<>();

	private RayGizmos()
	{
	}

	public static void beginFrame()
	{
		KINDS.clear();
		RAYS.clear();
	}

	public static void add(Kind kind, double fromX, double fromY, double fromZ, double toX, double toY, double toZ,
			double normalX, double normalY, double normalZ)
	{
		KINDS.add(kind);
		RAYS.add(new double[] {fromX, fromY, fromZ, toX, toY, toZ, normalX, normalY, normalZ});
	}

	public static int count()
	{
		return KINDS.size();
	}

	public static Kind kind(int i)
	{
		return KINDS.get(i);
	}

	/** Slot 0 to 2 is where the ray starts, 3 to 5 where it ends, 6 to 8 the normal of the face struck. */
	public static double get(int i, int slot)
	{
		return RAYS.get(i)[slot];
	}
}
