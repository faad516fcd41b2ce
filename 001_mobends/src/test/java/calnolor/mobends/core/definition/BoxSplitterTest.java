/*
 * BoxSplitter.split cuts a box and its six texture faces into segments along one axis at given
 * fractions. Each segment gets a pivot, bounds relative to that pivot, its share of the texture
 * and a six-bit face visibility mask. The tests check these for the 12-tall box cut along its
 * length and for the same box cut across its 4-unit depth.
 */
package calnolor.mobends.core.definition;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import calnolor.mobends.core.client.model.MutatedBox;

import java.util.List;

import org.junit.jupiter.api.Test;

class BoxSplitterTest
{
    /** A 4x12x4 box laid out from (0, 16) of the texture. */
    private static final float[] MIN = { -2, 0, -2 }, MAX = { 2, 12, 2 };
    private static final float[][] FACES = {
            { 8, 20, 4, 12 }, { 0, 20, 4, 12 }, { 4, 16, 4, 4 }, { 8, 20, 4, -4 }, { 4, 20, 4, 12 }, { 12, 20, 4, 12 } };

    @Test
    void cutsTheBoxAndTheTextureAlongTheAxisAndHidesInnerEnds()
    {
        // Cutting at 0.25 of 12 puts the joint at y = 3, so the second piece pivots there and
        // spans 9 units from it. The front's 12-row strip at v = 20 splits into 3 rows and then 9
        // rows from v = 23. Each piece clears a different bit, its face at the cut; true as the
        // last argument keeps all six.
        List<BoxSplitter.Segment> pieces = BoxSplitter.split(MIN, MAX, FACES, 1, new float[] { 0.25F }, -1, 0, false);
        assertEquals(2, pieces.size());
        assertArrayEquals(new float[] { 0, 3, 0 }, pieces.get(1).pivot);
        assertArrayEquals(new float[] { -2, 0, -2 }, pieces.get(1).min);
        assertArrayEquals(new float[] { 2, 9, 2 }, pieces.get(1).max);
        // Faces along the axis share their texture; the ends stay whole.
        assertArrayEquals(new float[] { 4, 20, 4, 3 }, pieces.get(0).faces[MutatedBox.FRONT]);
        assertArrayEquals(new float[] { 4, 23, 4, 9 }, pieces.get(1).faces[MutatedBox.FRONT]);
        assertArrayEquals(FACES[MutatedBox.TOP], pieces.get(1).faces[MutatedBox.TOP]);
        assertEquals(0b110111, pieces.get(0).visibility);
        assertEquals(0b111011, pieces.get(1).visibility);
        assertEquals(0b111111, BoxSplitter.split(MIN, MAX, FACES, 1, new float[] { 0.25F }, -1, 0, true).get(1).visibility);
    }

    @Test
    void hingedPiecesPivotOnTheFaceAndOriginsAddUp()
    {
        // Fractions 0.5 and 0.75 give joints at y = 6 and y = 9. The second pivot sits on the z =
        // -2 face. The third pivot is 3 above the second with z 0, since each pivot is relative to
        // the one before, so its bounds run from 0 to 4 in z.
        List<BoxSplitter.Segment> pieces = BoxSplitter.split(MIN, MAX, FACES, 1, new float[] { 0.5F, 0.75F }, 2, -1, false);
        assertArrayEquals(new float[] { 0, 6, -2 }, pieces.get(1).pivot);
        assertArrayEquals(new float[] { 0, 3, 0 }, pieces.get(2).pivot);
        assertArrayEquals(new float[] { -2, 0, 0 }, pieces.get(2).min);
        assertArrayEquals(new float[] { 2, 3, 4 }, pieces.get(2).max);
        // A face whose texture runs against the axis takes its share from the other end.
        float[][] acrossZ = BoxSplitter.split(MIN, MAX, FACES, 2, new float[] { 0.25F }, -1, 0, false).get(0).faces;
        // The first quarter of the 4-unit depth is 1 unit wide: one side's strip running from u =
        // 0 gives its last column, u = 3, while the other's strip from u = 8 keeps its first.
        assertArrayEquals(new float[] { 3, 20, 1, 12 }, acrossZ[MutatedBox.RIGHT]);
        assertArrayEquals(new float[] { 8, 20, 1, 12 }, acrossZ[MutatedBox.LEFT]);
    }
}
