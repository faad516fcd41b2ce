// Stand-in for Minecraft's Gizmos: debug lines, kept by the collection open while they are added.
package net.minecraft.gizmos;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.phys.Vec3;

public final class Gizmos {
	@Nullable
	private static List<Line> collecting;

	private Gizmos() {
	}

	/** A line into the open collection; without one it is dropped. */
	public static Line line(Vec3 from, Vec3 to, int color, float width) {
		Line line = new Line(from, to, color, width);
		if (collecting != null) {
			collecting.add(line);
		}
		return line;
	}

	/** Opens a collection into the given list, until closed. */
	public static TemporaryCollection withCollector(List<Line> into) {
		TemporaryCollection collection = new TemporaryCollection(collecting);
		collecting = into;
		return collection;
	}

	public static final class TemporaryCollection implements AutoCloseable {
		@Nullable
		private final List<Line> previous;

		private TemporaryCollection(@Nullable List<Line> previous) {
			this.previous = previous;
		}

		@Override
		public void close() {
			collecting = previous;
		}
	}

	public static final class Line {
		public final Vec3 from;
		public final Vec3 to;
		public final int color;
		public final float width;
		public boolean alwaysOnTop;

		Line(Vec3 from, Vec3 to, int color, float width) {
			this.from = from;
			this.to = to;
			this.color = color;
			this.width = width;
		}

		public Line setAlwaysOnTop() {
			alwaysOnTop = true;
			return this;
		}
	}
}
