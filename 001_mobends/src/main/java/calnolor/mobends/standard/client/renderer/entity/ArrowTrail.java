package calnolor.mobends.standard.client.renderer.entity;

import calnolor.mobends.core.configuration.ClientConfig;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/**
 * The recent positions of each arrow in flight, handed to its render state as a trail.
 */
public final class ArrowTrail
{
    /** Implemented by the arrow's render state (ArrowRenderStateMixin). */
    public interface State
    {
        /** x, y, z of each point, oldest first; null for no trail. */
        @Nullable
        float[] mobends$trail();

        void mobends$setTrail(@Nullable float[] vertices);
    }

    /** Points kept per arrow. */
    private static final int POINTS = 8;

    private static final class Trail
    {
        float[] points = new float[0];
        int lastFrame = -1;
    }

    private static final Map<Entity, Trail> TRAILS = new WeakHashMap<>();
    private static int frame;

    private ArrowTrail() {}

    /**
     * Adds the arrow's position of this frame and gives its trail, or null when trails are off or
     * the arrow is no longer in flight.
     */
    @Nullable
    public static float[] extract(Entity arrow, boolean inFlight, double x, double y, double z)
    {
        if (!ClientConfig.INSTANCE.showArrowTrails() || !inFlight)
        {
            TRAILS.remove(arrow);
            return null;
        }
        Trail trail = TRAILS.computeIfAbsent(arrow, a -> new Trail());
        if (trail.lastFrame != frame)
        {
            trail.lastFrame = frame;
            float[] points = trail.points.length < POINTS * 3
                    ? Arrays.copyOf(trail.points, trail.points.length + 3)
                    : Arrays.copyOfRange(trail.points, 3, trail.points.length + 3);
            points[points.length - 3] = (float) x;
            points[points.length - 2] = (float) y;
            points[points.length - 1] = (float) z;
            trail.points = points;
        }
        return trail.points;
    }

    /** Starts a frame: trails of arrows not extracted in the last frame are dropped. */
    public static void onRenderFrame()
    {
        TRAILS.values().removeIf(trail -> trail.lastFrame < frame);
        frame++;
    }
}
