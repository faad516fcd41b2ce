package calnolor.mobends.core.kumo.api;

import calnolor.mobends.core.kumo.pose.Pose;
import calnolor.mobends.core.math.Quaternion;
import calnolor.mobends.core.math.vector.Vec3f;

/**
 * What a driver reads from and writes to the pose, by bone index.
 */
public interface PoseWriter {

    /**
     * The bone's rotation as posed so far, copied into dest.
     */
    void rotationSoFar(int bone, Quaternion dest);

    void scaleSoFar(int bone, Vec3f dest);

    void offsetSoFar(int bone, Vec3f dest);

    /**
     * An entity bone's position so far.
     */
    void vectorSoFar(int bone, Vec3f dest);

    /**
     * Composes a rotation onto the bone in the given space.
     */
    void rotate(int bone, Quaternion rotation, Pose.Space space);

    /**
     * The bone jumps to its rotation this frame instead of smoothing to it.
     */
    void snapRotation(int bone);

}
