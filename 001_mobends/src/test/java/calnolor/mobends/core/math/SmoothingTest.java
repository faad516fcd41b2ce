/*
 * Checks time-based smoothing of vectors and orientations. Each axis, or the rotation, moves
 * toward its target linearly over a set number of ticks, and can also snap straight to it. A slide
 * keeps the time already spent on a motion when the target changes, until restartSlide resets it
 * for the chosen axes.
 */
package calnolor.mobends.core.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import calnolor.mobends.core.kumo.bind.IVectorSink.Mode;
import calnolor.mobends.core.math.vector.SmoothVector3f;

import org.junit.jupiter.api.Test;

class SmoothingTest
{
    private static void assertRotation(Quaternion expected, Quaternion actual)
    {
        // Compares quaternions component by component, so q and −q count as different here.
        assertEquals(expected.x, actual.x, 1e-5);
        assertEquals(expected.y, actual.y, 1e-5);
        assertEquals(expected.z, actual.z, 1e-5);
        assertEquals(expected.w, actual.w, 1e-5);
    }

    @Test
    void approachesTheTargetOverItsTicksAndSnaps()
    {
        SmoothVector3f vector = new SmoothVector3f();
        // The number of ticks each axis takes to reach its target.
        vector.smoothing.set(4, 4, 2);
        vector.setTarget(8, -4, 2, Mode.RETARGET);
        vector.update(1);
        // After one tick of four, x is a quarter of the way to 8 and y a quarter of the way to −4.
        // z, with 2 ticks, is already halfway to 2.
        assertEquals(2, vector.getX());
        assertEquals(-1, vector.getY());
        assertEquals(1, vector.getZ());
        vector.update(3);
        assertEquals(8, vector.getX());
        // Three more ticks complete the four for x. z finished after two ticks and stays at its
        // target.
        assertEquals(2, vector.getZ());
        assertFalse(vector.isMoving());
        vector.setTarget(1, 1, 1, Mode.SNAP);
        assertEquals(1, vector.getX());

        SmoothOrientation orientation = new SmoothOrientation().setSmoothing(4);
        Quaternion quarterTurn = new Quaternion().setFromAxisAngle(0, 1, 0, (float) Math.PI / 2);
        orientation.setTarget(quarterTurn);
        orientation.update(2);
        // Halfway through four ticks, the quarter turn has become an eighth turn, π/4 about the
        // same axis.
        assertRotation(new Quaternion().setFromAxisAngle(0, 1, 0, (float) Math.PI / 4), orientation.getSmooth());
        orientation.update(2);
        assertRotation(quarterTurn, orientation.getSmooth());
        orientation.setTarget(new Quaternion());
        orientation.update(1);
        // snap drops the partial motion and jumps to the target.
        orientation.snap();
        assertRotation(new Quaternion(), orientation.getSmooth());
    }

    @Test
    void aSlideKeepsItsTimeUntilRestarted()
    {
        SmoothVector3f vector = new SmoothVector3f();
        vector.smoothing.set(4, 4, 4);
        vector.setTarget(4, 0, 0, Mode.RETARGET);
        // Halfway: 2 of the 4 ticks are gone, so x is 2.
        vector.update(2);
        vector.setTarget(8, 0, 0, Mode.SLIDE);
        vector.update(2);
        // The slide keeps the 2 ticks already spent, so 2 more finish the 4 and x reaches the new
        // target, 8.
        assertEquals(8, vector.getX());
        vector.setTarget(0, 0, 0, Mode.SLIDE);
        vector.restartSlide(true, false, false);
        vector.update(2);
        // Restarting x's time means 2 ticks now land halfway from 8 to 0.
        assertEquals(4, vector.getX());
    }
}
