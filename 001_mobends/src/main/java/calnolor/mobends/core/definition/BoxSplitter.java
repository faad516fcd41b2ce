package calnolor.mobends.core.definition;

import calnolor.mobends.core.client.model.MutatedBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a box into segments along one axis, splitting the texture of the faces
 * that run along it.
 */
public final class BoxSplitter
{
    /**
     * For each face and axis, which texture coordinate runs along the axis (1 u, 2 v) and which
     * way (the sign), or 0 where the face lies across the axis. Faces in MutatedBox order.
     */
    private static final int[][] RUNS = {
            /* LEFT */ { 0, 2, 1 },
            /* RIGHT */ { 0, 2, -1 },
            /* TOP */ { 1, 0, -2 },
            /* BOTTOM */ { 1, 0, 2 },
            /* FRONT */ { 1, 2, 0 },
            /* BACK */ { -1, 2, 0 },
    };
    /** The face at the low end of each axis, then the one at the high end. */
    private static final int[][] ENDS = {
            { MutatedBox.RIGHT, MutatedBox.LEFT },
            { MutatedBox.TOP, MutatedBox.BOTTOM },
            { MutatedBox.FRONT, MutatedBox.BACK },
    };

    private BoxSplitter()
    {
    }

    /**
     * One piece of a split box. The pivot is its origin relative to the piece
     * before's (the first piece's is zero); min and max are relative to its own origin.
     */
    public static final class Segment
    {
        public final float[] pivot, min, max;
        public final float[][] faces;
        /** One bit per face index, set when the face is drawn. */
        public final byte visibility;

        Segment(float[] pivot, float[] min, float[] max, float[][] faces, byte visibility)
        {
            this.pivot = pivot;
            this.min = min;
            this.max = max;
            this.faces = faces;
            this.visibility = visibility;
        }
    }

    /**
     * @param faces      each face's texture rect {u, v, width, height}, in MutatedBox order
     * @param fractions  where each piece after the first starts, as ascending fractions of the length
     * @param hingeAxis  the axis across which the pieces' pivots sit on a face, or -1 for the middle
     * @param hingeSide  -1 to pivot on the low side of the hinge axis, 1 on the high side
     * @param leaveSegments whether every piece keeps both of its end faces, not only the box's own
     */
    public static List<Segment> split(float[] min, float[] max, float[][] faces, int axis, float[] fractions,
                                      int hingeAxis, int hingeSide, boolean leaveSegments)
    {
        List<Segment> segments = new ArrayList<>();
        float length = max[axis] - min[axis];
        float[] origin = new float[3];

        for (int i = 0; i <= fractions.length; i++)
        {
            float from = i == 0 ? 0 : fractions[i - 1];
            float to = i == fractions.length ? 1 : fractions[i];

            float[] at = new float[3];
            if (i > 0)
            {
                at[axis] = min[axis] + length * from;
                if (hingeAxis >= 0 && hingeAxis != axis)
                    at[hingeAxis] = hingeSide < 0 ? min[hingeAxis] : max[hingeAxis];
            }
            float[] pivot = { at[0] - origin[0], at[1] - origin[1], at[2] - origin[2] };
            origin = at;

            float[] pieceMin = { min[0] - at[0], min[1] - at[1], min[2] - at[2] };
            float[] pieceMax = { max[0] - at[0], max[1] - at[1], max[2] - at[2] };
            pieceMin[axis] = min[axis] + length * from - at[axis];
            pieceMax[axis] = min[axis] + length * to - at[axis];

            float[][] pieceFaces = new float[6][];
            byte visibility = 0b111111;
            for (int face = 0; face < 6; face++)
            {
                float[] rect = faces[face].clone();
                int run = RUNS[face][axis];
                if (run != 0)
                {
                    // The texture coordinate along the axis, cut to this piece's share of it.
                    int coordinate = Math.abs(run) == 2 ? 1 : 0;
                    float size = rect[2 + coordinate];
                    rect[coordinate] += size * (run > 0 ? from : 1 - to);
                    rect[2 + coordinate] = size * (to - from);
                }
                pieceFaces[face] = rect;
            }
            if (!leaveSegments)
            {
                if (i > 0)
                    visibility &= (byte) ~(1 << ENDS[axis][0]);
                if (i < fractions.length)
                    visibility &= (byte) ~(1 << ENDS[axis][1]);
            }
            segments.add(new Segment(pivot, pieceMin, pieceMax, pieceFaces, visibility));
        }
        return segments;
    }
}
