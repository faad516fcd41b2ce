// Stand-in for Minecraft's Gizmos: debug lines, kept by the collection open while they are added.
package net.minecraft.gizmos;

import java.util.List;

import net.minecraft.world.phys.Vec3;

public final class Gizmos {
	private static List<Line> collecting;

	private Gizmos() {
	}

	/** A line into the open collection; without one it is dropped. */
	public static Line line(Vec3 from, Vec3 to, int color, float width) {
		Line line = new Line(from, to);
		if (collecting != null) {
			collecting.add(line);
		}
		return line;
	}

	public static TemporaryCollection withCollector(List<Line> into) {
		List<Line> previous = collecting;
		collecting = into;
		return () -> collecting = previous;
	}

	@FunctionalInterface
	public interface TemporaryCollection extends AutoCloseable {
		@Override
		void close();
	}

	public record Line(Vec3 from, Vec3 to) {
		public Line setAlwaysOnTop() {
			return this;
		}
	}
}
