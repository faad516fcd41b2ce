package calnolor.mobends.core.kumo.driver;

import calnolor.mobends.core.math.Quaternion;

/**
 * A closed-form two-bone solve: the lower bone hinges about the x axis, then the upper bone swings
 * the bent limb onto the target, with a twist about the y axis.
 */
public final class LegIk {

    private LegIk() {
    }

    /**
     * Solves the pose.
     *
     * @param toPivot    the offset from the upper bone's pivot to the lower bone's pivot.
     * @param pivotToTip the offset from the lower bone's pivot to the tip.
     * @param bend       which side the hinge bends to, by sign.
     * @param twist      the twist about the y axis, in radians.
     * @param hip        receives the upper bone's rotation.
     * @param knee       receives the lower bone's rotation about the x axis.
     * @return the hinge angle, in radians, 0 when no solution lies on the asked side.
     */
    public static double solve(
            float[] toPivot,
            float[] pivotToTip,
            float bend,
            double twist,
            double toTipX,
            double toTipY,
            double toTipZ,
            Quaternion hip,
            Quaternion knee) {
        double uax = toPivot[0], uay = toPivot[1], uaz = toPivot[2];
        double ubx = pivotToTip[0], uby = pivotToTip[1], ubz = pivotToTip[2];

        // the part of the reach that depends on the hinge angle
        double Ya = uay * uby + uaz * ubz, Yb = uaz * uby - uay * ubz;
        double paraLen = Math.sqrt(Ya * Ya + Yb * Yb);

        double theta = 0;
        // Below this length the lower bone lies along the hinge axis, so bending changes no reach
        // and theta stays 0.
        if (paraLen > 1e-6) {
            // the hinge angle that makes the limb as long as the target is far; the bend picks
            // one of the two solutions
            double perpNum = (toTipX * toTipX + toTipY * toTipY + toTipZ * toTipZ)
                    - (uax * uax + uay * uay + uaz * uaz)
                    - (ubx * ubx + uby * uby + ubz * ubz)
                    - 2 * (uax * ubx);
            double D = perpNum / 2;

            double gamma = Math.atan2(Yb, Ya);
            // Clamping means an unreachable target gets the straightest or most folded angle
            // instead of NaN.
            double delta = Math.acos(Math.max(-1, Math.min(1, D / paraLen)));

            double theta1 = wrapPi(gamma + delta);
            double theta2 = wrapPi(gamma - delta);
            theta = pickBend(theta1, theta2, bend);
        }

        // the tip of the bent limb: the lower offset turned about the x axis, added to the upper
        double cth = Math.cos(theta), sth = Math.sin(theta);
        double finalX = uax + ubx;
        double finalY = uay + uby * cth - ubz * sth;
        double finalZ = uaz + uby * sth + ubz * cth;

        // the tip twisted about the y axis
        double cTwist = Math.cos(twist), sTwist = Math.sin(twist);
        double twistedX = finalX * cTwist + finalZ * sTwist, twistedY = finalY;
        double twistedZ = -finalX * sTwist + finalZ * cTwist;
        double twistedLen = Math.sqrt(twistedX * twistedX + twistedY * twistedY + twistedZ * twistedZ);
        double toLen = Math.sqrt(toTipX * toTipX + toTipY * toTipY + toTipZ * toTipZ);

        double swx = 0, swy = 0, swz = 0, sww = 1;
        if (twistedLen > 1e-6 && toLen > 1e-6) {
            double aX = twistedX / twistedLen, aY = twistedY / twistedLen, aZ = twistedZ / twistedLen;
            double bX = toTipX / toLen, bY = toTipY / toLen, bZ = toTipZ / toLen;

            // shortest arc quaternion: cross product of the two unit vectors, w = 1 + dot
            // (at dot = -1 the axis is degenerate and any perpendicular will do)
            double dot = aX * bX + aY * bY + aZ * bZ;
            if (dot < -1 + 1e-6) {
                // The axis is the x axis with its part along `a` removed; when `a` is nearly along
                // x, z is used instead.
                swx = 1 - aX * aX;
                swy = -aX * aY;
                swz = -aX * aZ;
                if (swx < 1e-6) {
                    swx = 0;
                    swy = 0;
                    swz = 1;
                }
                double axisLen = Math.sqrt(swx * swx + swy * swy + swz * swz);
                swx /= axisLen;
                swy /= axisLen;
                swz /= axisLen;
                sww = 0;
            } else {
                swx = aY * bZ - aZ * bY;
                swy = aZ * bX - aX * bZ;
                swz = aX * bY - aY * bX;
                sww = 1 + dot;

                double swLen = Math.sqrt(swx * swx + swy * swy + swz * swz + sww * sww);
                swx /= swLen;
                swy /= swLen;
                swz /= swLen;
                sww /= swLen;
            }
        }

        // the swing composed with the twist about the y axis
        double hs = Math.sin(twist / 2), hc = Math.cos(twist / 2);
        hip.set(
                (float) (swx * hc - swz * hs),
                (float) (swy * hc + sww * hs),
                (float) (swz * hc + swx * hs),
                (float) (sww * hc - swy * hs)
        );
        knee.set((float) Math.sin(theta / 2), 0, 0, (float) Math.cos(theta / 2));

        return theta;
    }

    /**
     * Picks the solution on the side the bend's sign asks for, the smaller of the two if both are,
     * and 0 if neither is.
     */
    static double pickBend(double theta1, double theta2, float desired) {
        final double epsilon = 1e-6;

        // The epsilon lets 0 and tiny wrong-signed values count; a desired of 0 accepts both and
        // takes the smaller.
        boolean pos1 = theta1 * desired >= -epsilon;
        boolean pos2 = theta2 * desired >= -epsilon;

        if (pos1 && pos2) {
            return Math.abs(theta1) <= Math.abs(theta2) ? theta1 : theta2;
        }
        if (pos1) {
            return theta1;
        }
        if (pos2) {
            return theta2;
        }
        return 0;
    }

    static double wrapPi(double angle) {
        final double tau = Math.PI * 2;

        // Java's % keeps the sign, so both ends are folded into (-pi, pi]: 3pi/2 becomes -pi/2,
        // and -pi becomes pi.
        angle %= tau;
        if (angle > Math.PI) {
            angle -= tau;
        }
        if (angle <= -Math.PI) {
            angle += tau;
        }
        return angle;
    }
}
