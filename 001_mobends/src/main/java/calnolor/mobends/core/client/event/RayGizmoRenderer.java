/*
 * Turns the rays recorded in RayGizmos into debug gizmo lines. forEachLine walks every recorded
 * ray, picks a colour by its kind and reports each line to a visitor. emit supplies a visitor that
 * submits every line as an always-on-top gizmo of width 2, with its colour packed as ARGB.
 */
package calnolor.mobends.core.client.event;

import calnolor.mobends.core.kumo.RayGizmos;

import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.phys.Vec3;

public final class RayGizmoRenderer {
    private static final double NORMAL_LENGTH = 0.25;
    private static final double CROSS_SIZE = 0.05;

    private RayGizmoRenderer() {}

    public static void emit() {
        forEachLine(0, 0, 0, (x1, y1, z1, x2, y2, z2, r, g, b, a) ->
                Gizmos.line(new Vec3(x1, y1, z1), new Vec3(x2, y2, z2), argb(r, g, b, a), 2.0F).setAlwaysOnTop());
    }

    /**
     * Scales each channel from 0..1 to 0..255 and packs them as ARGB, so alpha 0.35 becomes
     * round(89.25) = 89 in the top byte.
     */
    private static int argb(float r, float g, float b, float a) {
        return (Math.round(a * 255) << 24) | (Math.round(r * 255) << 16)
                | (Math.round(g * 255) << 8) | Math.round(b * 255);
    }

    /**
     * Every coordinate is shifted by the origin (ox, oy, oz); emit passes zero, so lines stay in
     * world coordinates.
     */
    private static void forEachLine(double ox, double oy, double oz, LineVisitor visitor) {
        int count = RayGizmos.count();
        for (int i = 0; i < count; i++) {
            RayGizmos.Kind kind = RayGizmos.kind(i);
            float r, g, b, a;
            switch (kind) {
            case HIT:
                r = 1.0f; g = 0.9f; b = 0.1f; a = 0.8f;
                break;
            case KEPT:
                r = 0.2f; g = 1.0f; b = 0.2f; a = 1.0f;
                break;
            case WRONG_SURFACE:
                r = 1.0f; g = 0.2f; b = 0.2f; a = 0.8f;
                break;
            // Any kind other than HIT, KEPT and WRONG_SURFACE, MISS included, gets a faint grey.
            default:
                r = 0.7f; g = 0.7f; b = 0.7f; a = 0.35f;
                break;
            }
            double hx = RayGizmos.get(i, 3) - ox;
            double hy = RayGizmos.get(i, 4) - oy;
            double hz = RayGizmos.get(i, 5) - oz;
            visitor.line(RayGizmos.get(i, 0) - ox, RayGizmos.get(i, 1) - oy, RayGizmos.get(i, 2) - oz,
                    hx, hy, hz, r, g, b, a);

            // Every kind except MISS marks the hit point with a three-axis cross reaching
            // CROSS_SIZE each way; KEPT rays also draw their surface normal from slots 6 to 8,
            // scaled to NORMAL_LENGTH.
            if (kind != RayGizmos.Kind.MISS) {
                visitor.line(hx - CROSS_SIZE, hy, hz, hx + CROSS_SIZE, hy, hz, r, g, b, a);
                visitor.line(hx, hy - CROSS_SIZE, hz, hx, hy + CROSS_SIZE, hz, r, g, b, a);
                visitor.line(hx, hy, hz - CROSS_SIZE, hx, hy, hz + CROSS_SIZE, r, g, b, a);
                if (kind == RayGizmos.Kind.KEPT) {
                    visitor.line(hx, hy, hz,
                            hx + RayGizmos.get(i, 6) * NORMAL_LENGTH,
                            hy + RayGizmos.get(i, 7) * NORMAL_LENGTH,
                            hz + RayGizmos.get(i, 8) * NORMAL_LENGTH,
                            0.2f, 0.9f, 1.0f, 1.0f);
                }
            }
        }
    }

    @FunctionalInterface
    private interface LineVisitor {
        void line(double x1, double y1, double z1, double x2, double y2, double z2,
                float r, float g, float b, float a);
    }
}
