// Stand-in for Minecraft's ClipContext: the two ends of a ray and which shapes and fluids stop it.
package net.minecraft.world.level;

import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public class ClipContext {
	public enum Block { COLLIDER }

	public enum Fluid { NONE, SOURCE_ONLY }

	private final Vec3 from;
	private final Vec3 to;

	public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, CollisionContext context) {
		this.from = from;
		this.to = to;
	}

	public Vec3 getFrom() {
		return from;
	}

	public Vec3 getTo() {
		return to;
	}
}
