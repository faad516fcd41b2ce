package calnolor.mobends.core.client.model;

/**
 * How a face's texture rectangle is turned on the face.
 */
public enum FaceRotation
{
    IDENTITY,
    CLOCKWISE,
    COUNTER_CLOCKWISE,
    HALF_TURN
}
