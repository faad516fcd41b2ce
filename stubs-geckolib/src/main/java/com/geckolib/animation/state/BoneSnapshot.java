// Stand-in for GeckoLib's BoneSnapshot: a bone's animated rotation (radians) and translation (pixels) this frame.
package com.geckolib.animation.state;

/**
 * Plain mutable pose values, all zero until set; each setter overwrites all three axes at once and
 * returns this, so rotation and translation can be set in one chained expression.
 */
public class BoneSnapshot {
	private float rotX, rotY, rotZ, translateX, translateY, translateZ;
	private boolean childrenHidden;

	public float getRotX() { return rotX; }
	public float getRotY() { return rotY; }
	public float getRotZ() { return rotZ; }
	public float getTranslateX() { return translateX; }
	public float getTranslateY() { return translateY; }
	public float getTranslateZ() { return translateZ; }
	public boolean areChildrenHidden() { return childrenHidden; }

	public BoneSnapshot setRotation(float x, float y, float z) { rotX = x; rotY = y; rotZ = z; return this; }

	public BoneSnapshot setTranslation(float x, float y, float z) { translateX = x; translateY = y; translateZ = z; return this; }
}
