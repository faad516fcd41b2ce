/*
 * Holds one model part's transform: position, scale, a smoothed rotation, an offset driven by a
 * smoothing vector, and a link to a parent transform. Calling update each frame advances the
 * rotation and, while the smoothed offset moves, copies it into offset.
 */
package calnolor.mobends.core.client.model;

import calnolor.mobends.core.math.SmoothOrientation;
import calnolor.mobends.core.math.vector.SmoothVector3f;
import calnolor.mobends.core.math.vector.Vec3f;

public class ModelPartTransform
{
    public final Vec3f position = new Vec3f();
    public final Vec3f scale = new Vec3f(1, 1, 1);
    public float offsetScale = 1;
    /**
     * The current offset, updated from {@link #smoothOffset} while it is moving.
     */
    public final Vec3f offset = new Vec3f();
    public final SmoothVector3f smoothOffset = new SmoothVector3f();
    public final SmoothOrientation rotation = new SmoothOrientation();
    public final Vec3f globalOffset = new Vec3f();

    public final ModelPartTransform parent;

    /**
     * Whether this part inherits its parent's rotation.
     */
    public boolean inheritRotation = true;

    public ModelPartTransform(ModelPartTransform parent)
    {
        this.parent = parent;
    }

    public void update(float ticksPerFrame)
    {
        this.rotation.update(ticksPerFrame);
        // A value set directly on offset stays once smoothing stops, because offset is only
        // overwritten while the smoothed vector is moving.
        if (this.smoothOffset.isMoving())
        {
            this.smoothOffset.update(ticksPerFrame);
            this.offset.set(this.smoothOffset.getX(), this.smoothOffset.getY(), this.smoothOffset.getZ());
        }
    }
}
