// Stand-in for Minecraft's CollisionContext: who a collision shape is asked for; only the empty one here.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
	static CollisionContext empty() {
		return new CollisionContext() {
		};
	}
}
