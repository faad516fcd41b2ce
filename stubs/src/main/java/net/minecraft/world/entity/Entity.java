// Stand-in for Minecraft's Entity: plain fields, the members the parts read.
package net.minecraft.world.entity;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class Entity {
	private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

	public int tickCount;
	public float yRotO;
	public float xRotO;
	public double fallDistance;
	public float moveDist;
	private float yRot;
	private float xRot;
	private Level level;
	private double x;
	private double y;
	private double z;
	private Vec3 deltaMovement = new Vec3(0, 0, 0);

	public Level level() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float getYRot() {
		return yRot;
	}

	public float getXRot() {
		return xRot;
	}

	public void setXRot(float xRot) {
		this.xRot = xRot;
	}

	private final @Nullable EntityType<?> type;
	private int id = ENTITY_COUNTER.incrementAndGet();
	private boolean removed;
	public double xo, yo, zo;
	public double xOld, yOld, zOld;
	private final SynchedEntityData entityData = new SynchedEntityData();
	private boolean onGround;
	private @Nullable Entity vehicle;

	public Entity() {
		this(null);
	}

	public Entity(@Nullable EntityType<?> type) {
		this.type = type;
	}

	public Vec3 position() {
		return new Vec3(x, y, z);
	}

	public void setPos(Vec3 pos) {
		setPos(pos.x, pos.y, pos.z);
	}

	public void setYRot(float yRot) {
		this.yRot = yRot;
	}

	/** Places and turns the entity with no motion from its old place and rotation. */
	public void snapTo(double x, double y, double z, float yRot, float xRot) {
		setPos(x, y, z);
		xo = xOld = x;
		yo = yOld = y;
		zo = zOld = z;
		this.yRot = yRotO = yRot;
		this.xRot = xRotO = xRot;
	}

	public float getBbWidth() {
		return type == null ? 0 : type.getWidth();
	}

	public SynchedEntityData getEntityData() {
		return entityData;
	}

	public @Nullable EntityType<?> getType() {
		return type;
	}

	public float getBbHeight() {
		return type == null ? 0 : type.getHeight();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void discard() {
		removed = true;
	}

	/** Starts a tick: the position so far becomes the old one, then the entity moves. */
	public void tick() {
		// Moves by the delta movement with no collision, gravity or friction, unlike Minecraft,
		// where motion goes through move(); xOld, yOld, zOld and the old rotations stay as they
		// were.
		tickCount++;
		xo = x;
		yo = y;
		zo = z;
		setPos(x + deltaMovement.x, y + deltaMovement.y, z + deltaMovement.z);
	}

	/** The distance moved each tick. */
	public void setDeltaMovement(Vec3 deltaMovement) {
		this.deltaMovement = deltaMovement;
	}

	public boolean onGround() {
		return onGround;
	}

	public void setOnGround(boolean onGround) {
		this.onGround = onGround;
	}

	public @Nullable Entity getVehicle() {
		return vehicle;
	}

	public boolean isPassenger() {
		// Nothing here sets the vehicle, so this is always false, unlike Minecraft, where
		// startRiding makes an entity a passenger.
		return vehicle != null;
	}
}
