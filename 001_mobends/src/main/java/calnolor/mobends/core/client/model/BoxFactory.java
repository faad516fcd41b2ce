/*
 * Builds the geometry and texture layout for a box and bakes it into a MutatedBox. A box starts in
 * one of three ways: from a position, integer size and grow delta; from explicit corners and
 * faces; or through of(), which compiles a vanilla cube into a VertexRecorder and recovers its
 * bounds, face UVs, texture size, mirroring and inflation. The chained setters mutate the shared
 * min, max, faces and visibility state. Faces are laid out lazily by ensureTextureFaces, so call
 * withUVs before the quad setters, because withUVs rebuilds every face and drops their edits.
 */
package calnolor.mobends.core.client.model;

import static calnolor.mobends.core.client.model.MutatedBox.BACK;
import static calnolor.mobends.core.client.model.MutatedBox.BOTTOM;
import static calnolor.mobends.core.client.model.MutatedBox.FRONT;
import static calnolor.mobends.core.client.model.MutatedBox.LEFT;
import static calnolor.mobends.core.client.model.MutatedBox.RIGHT;
import static calnolor.mobends.core.client.model.MutatedBox.TOP;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import calnolor.mobends.core.client.VanillaDraw;
import calnolor.mobends.core.math.vector.IVec3fRead;
import calnolor.mobends.core.math.vector.Vec3f;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Builds a {@link MutatedBox} while introducing geometry and texturing.
 */
public class BoxFactory
{
    /**
     * Corners in pixel units; inflate, resize and offset mutate these vectors in place.
     */
    public final Vec3f min, max;
    /**
     * Indexed by the MutatedBox face constants, with UVs in texture pixels; a null entry bakes to
     * zero UVs.
     */
    public final TextureFace[] faces = new TextureFace[6];

    /**
     * When true, swap the x-coordinates and negate the normals of the baked faces.
     */
    public boolean mirrored;
    /**
     * Bit i set means face i is drawn; 0b111111 shows all six, hideFace clears bits and of() sets
     * only the faces it found.
     */
    public byte faceVisibilityFlag = 0b111111;

    /**
     * Divisors that turn pixel UVs into 0..1 texture coordinates when the box is baked.
     */
    public float textureWidth = 64, textureHeight = 64;
    /**
     * Outward padding of the recorded vertices beyond the cube's reported minimum corner, on each axis.
     */
    public final float[] inflation = new float[3];

    /**
     * Whole-pixel sizes from the first constructor, used only to lay out the box UV pattern; the
     * corner-based constructor leaves them at 0.
     */
    private int uvWidth, uvHeight, uvLength;
    /**
     * Origin of that pattern, 0,0 until withUVs sets it.
     */
    private int textureU, textureV;
    /**
     * Once true, ensureTextureFaces leaves the faces alone, so faces passed in or already edited
     * are not regenerated.
     */
    private boolean textureUVSet;

    /**
     * Grows the box by delta on every side: x 0, width 4, delta 0.5 gives min.x -0.5 and max.x
     * 4.5. The UV sizes keep the ungrown integers, so the texture layout does not shift with
     * delta.
     */
    public BoxFactory(float x, float y, float z, int width, int height, int length, float delta)
    {
        this.min = new Vec3f(x - delta, y - delta, z - delta);
        this.max = new Vec3f(x + width + delta, y + height + delta, z + length + delta);

        this.uvWidth = width;
        this.uvHeight = height;
        this.uvLength = length;
    }

    /**
     * Copies the corners and each non-null face, so edits here do not reach the caller's objects;
     * the faces count as set and no box layout is generated over them.
     */
    public BoxFactory(IVec3fRead min, IVec3fRead max, TextureFace[] faces)
    {
        this.min = new Vec3f(min);
        this.max = new Vec3f(max);
        for (int i = 0; i < faces.length; i++)
        {
            TextureFace face = faces[i];
            this.faces[i] = face == null ? null : new TextureFace(face);
        }
        this.textureUVSet = true;
    }

    /**
     * Every four recorded vertices form one polygon, and each polygon fills the face its normal
     * points along.
     */
    public static BoxFactory of(ModelPart.Cube cube)
    {
        List<float[]> vertices = readVertices(cube);
        int polygons = vertices.size() / 4;
        // Extent in pixels from the cube's reported corners, which leave out any growth of the
        // recorded vertices; it is compared with UV spans to find the texture size.
        float[] extent = { cube.maxX - cube.minX, cube.maxY - cube.minY, cube.maxZ - cube.minZ };
        boolean mirrored = isMirrored(vertices, polygons);

        int[] faceOfPolygon = new int[polygons];
        for (int polygon = 0; polygon < polygons; polygon++)
        {
            float[] vertex = vertices.get(polygon * 4);
            // Mirroring reverses the recorded X normals, so nx is negated to classify sides as for
            // an unmirrored cube.
            float nx = mirrored ? -vertex[5] : vertex[5];
            float ny = vertex[6], nz = vertex[7];

            // The dominant axis picks the face: +X is LEFT, -Y is TOP and -Z is FRONT, matching
            // the normals MutatedBox bakes.
            if (Math.abs(nx) > 0.5f)
            {
                faceOfPolygon[polygon] = nx > 0 ? LEFT : RIGHT;
            }
            else if (Math.abs(ny) > 0.5f)
            {
                faceOfPolygon[polygon] = ny < 0 ? TOP : BOTTOM;
            }
            else
            {
                faceOfPolygon[polygon] = nz < 0 ? FRONT : BACK;
            }
        }

        float textureWidth = 0, textureHeight = 0;
        for (int polygon = 0; polygon < polygons; polygon++)
        {
            // Corners holding the face's low and high UV; mirroring reverses the polygon's vertex
            // order, so other indices are used.
            float[] min = vertices.get(polygon * 4 + (mirrored ? 2 : 1));
            float[] max = vertices.get(polygon * 4 + (mirrored ? 0 : 3));
            int face = faceOfPolygon[polygon];
            float sizeU = (face == LEFT || face == RIGHT) ? extent[2] : extent[0];
            float sizeV = (face == TOP || face == BOTTOM) ? extent[2] : extent[1];

            // Texture size is pixel extent over normalized UV span: an 8-pixel face whose U spans
            // 0.125 gives 8 / 0.125 = 64. The first polygon with nonzero extent and span sets each
            // axis.
            float du = Math.abs(max[3] - min[3]);
            float dv = Math.abs(max[4] - min[4]);
            if (textureWidth == 0 && sizeU > 0 && du > 0) textureWidth = snap(sizeU / du);
            if (textureHeight == 0 && sizeV > 0 && dv > 0) textureHeight = snap(sizeV / dv);
        }
        // With no usable polygon, the size defaults to 64×64.
        if (textureWidth == 0) textureWidth = 64;
        if (textureHeight == 0) textureHeight = 64;

        float[] minBounds = { Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE };
        float[] maxBounds = { -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
        // Bounds come from the recorded positions, so they include the cube's grow delta.
        for (float[] vertex : vertices)
        {
            for (int i = 0; i < 3; i++)
            {
                minBounds[i] = Math.min(minBounds[i], vertex[i]);
                maxBounds[i] = Math.max(maxBounds[i], vertex[i]);
            }
        }
        // With no vertices the max-value sentinels would remain, so the cube's own corners are
        // used instead.
        if (vertices.isEmpty())
        {
            minBounds = new float[] { cube.minX, cube.minY, cube.minZ };
            maxBounds = new float[] { cube.maxX, cube.maxY, cube.maxZ };
        }

        BoxFactory factory = new BoxFactory(new Vec3f(minBounds[0], minBounds[1], minBounds[2]),
                new Vec3f(maxBounds[0], maxBounds[1], maxBounds[2]), new TextureFace[6]);
        factory.mirrored = mirrored;
        factory.textureWidth = textureWidth;
        factory.textureHeight = textureHeight;
        // How far the vertices reach beyond the reported minimum corner: minX -4 with vertices at
        // -4.5 gives 0.5. Negative differences clamp to 0.
        factory.inflation[0] = Math.max(0, cube.minX - minBounds[0]);
        factory.inflation[1] = Math.max(0, cube.minY - minBounds[1]);
        factory.inflation[2] = Math.max(0, cube.minZ - minBounds[2]);
        // Starts with every face hidden; only faces that receive a polygon are shown.
        factory.faceVisibilityFlag = 0;

        for (int polygon = 0; polygon < polygons; polygon++)
        {
            float[] min = vertices.get(polygon * 4 + (mirrored ? 2 : 1));
            float[] max = vertices.get(polygon * 4 + (mirrored ? 0 : 3));
            int face = faceOfPolygon[polygon];
            // Converts normalized UVs back to texture pixels, keeping the sign of the size so a
            // reversed span stays reversed; a later polygon on the same face replaces an earlier
            // one.
            factory.faces[face] = new TextureFace(min[3] * textureWidth, min[4] * textureHeight,
                    (max[3] - min[3]) * textureWidth, (max[4] - min[4]) * textureHeight);
            factory.faceVisibilityFlag |= (byte)(1 << face);
        }
        // Faces with no polygon get a zero-sized face so the array has no nulls; their bits stay
        // clear, so they are not drawn.
        for (int face = 0; face < 6; face++)
        {
            if (factory.faces[face] == null)
            {
                factory.faces[face] = new TextureFace(0, 0, 0, 0);
            }
        }

        return factory;
    }

    /**
     * Rounds only when within 0.01 of a whole number: 63.996 becomes 64, while 63.5 stays.
     */
    private static float snap(float size)
    {
        float rounded = Math.round(size);
        return Math.abs(size - rounded) < 0.01f ? rounded : size;
    }

    /**
     * Infers mirroring from how U runs along X on a polygon facing along Y or Z, falling back to
     * the direction of a side polygon's normal.
     */
    private static boolean isMirrored(List<float[]> vertices, int polygons)
    {
        // First pass looks at polygons facing along Y or Z; the sign of (U difference × X
        // difference) between their first two vertices tells whether U grows with X.
        for (int polygon = 0; polygon < polygons; polygon++)
        {
            float[] first = vertices.get(polygon * 4);
            float[] second = vertices.get(polygon * 4 + 1);
            float ny = first[6], nz = first[7];
            if (Math.abs(ny) < 0.5f && Math.abs(nz) < 0.5f) continue;

            float dx = (first[3] - second[3]) * (first[0] - second[0]);
            // If U or X does not change between the two vertices, no direction can be read.
            if (dx == 0) continue;

            boolean uGrowsWithX = dx > 0;
            boolean outwardZ = nz > 0.5f;
            // A +Z-facing polygon is mirrored when U grows with X; any other Y- or Z-facing
            // polygon is mirrored when it does not.
            return outwardZ == uGrowsWithX;
        }
        // Fallback: the first polygon facing along X reports mirrored if its normal points to +X;
        // with no polygons at all the cube counts as unmirrored.
        for (int polygon = 0; polygon < polygons; polygon++)
        {
            float nx = vertices.get(polygon * 4)[5];
            if (Math.abs(nx) > 0.5f)
                return nx > 0;
        }
        return false;
    }

    /**
     * Records the vertices Vanilla compiles for the cube.
     */
    private static List<float[]> readVertices(ModelPart.Cube cube)
    {
        VertexRecorder recorder = new VertexRecorder();
        // An identity pose, zero light and overlay and colour -1 leave the recorded positions, UVs
        // and normals as the cube's own.
        VanillaDraw.compile(cube, new PoseStack().last(), recorder, 0, 0, -1);
        return recorder.vertices;
    }

    /**
     * Each size grows by twice the given amount, since both corners move outward.
     */
    public BoxFactory inflate(float x, float y, float z)
    {
        this.min.add(-x, -y, -z);
        this.max.add(x, y, z);

        return this;
    }

    /**
     * Sets the box size, measured from its minimum corner.
     */
    public BoxFactory resize(float x, float y, float z)
    {
        this.max.set(this.min.x + x, this.min.y + y, this.min.z + z);

        return this;
    }

    public BoxFactory offset(float x, float y, float z)
    {
        this.min.add(x, y, z);
        this.max.add(x, y, z);

        return this;
    }

    /**
     * Rebuilds every face from the new origin, discarding any offset, rotation or flip applied
     * before.
     */
    public BoxFactory withUVs(int u, int v)
    {
        this.textureU = u;
        this.textureV = v;
        this.textureUVSet = true;

        this.generateTextureFaces();

        return this;
    }

    /**
     * Only changes the divisors used when baking; face UVs stay in pixels.
     */
    public BoxFactory withTextureSize(float width, float height)
    {
        this.textureWidth = width;
        this.textureHeight = height;

        return this;
    }

    public BoxFactory hideFace(BoxSide face)
    {
        this.faceVisibilityFlag &= (byte)~(1 << face.faceIndex);

        return this;
    }

    /**
     * Moves the face's UV origin by u, v texture pixels; default faces are generated first if none
     * exist yet.
     */
    public BoxFactory offsetTextureQuad(BoxSide face, float u, float v)
    {
        ensureTextureFaces();
        this.faces[face.faceIndex].uPos += u;
        this.faces[face.faceIndex].vPos += v;

        return this;
    }

    public BoxFactory rotateTextureQuad(BoxSide face, FaceRotation rotation)
    {
        ensureTextureFaces();
        this.faces[face.faceIndex].faceRotation = rotation;

        return this;
    }

    public BoxFactory flipTextureQuad(BoxSide face)
    {
        ensureTextureFaces();
        // Toggles, so flipping twice restores the face.
        this.faces[face.faceIndex].flipped = !this.faces[face.faceIndex].flipped;

        return this;
    }

    public MutatedBox create()
    {
        // The box computes its quads in its constructor, so later edits to this factory do not
        // change it.
        ensureTextureFaces();

        return new MutatedBox(this.min, this.max, this.faces, this.faceVisibilityFlag, this.mirrored, this.textureWidth, this.textureHeight);
    }

    private void ensureTextureFaces()
    {
        if (!this.textureUVSet)
        {
            this.textureUVSet = true;
            this.generateTextureFaces();
        }
    }

    private void generateTextureFaces()
    {
        // Lays the faces out in the box UV pattern starting at (textureU, textureV).
        int u = this.textureU;
        int v = this.textureV;
        // For width 8, height 12, length 4 at 0,0: RIGHT sits at (0,4), FRONT at (4,4), LEFT at
        // (12,4), BACK at (16,4) and TOP at (4,0).
        this.faces[LEFT] =   new TextureFace(u + uvLength + uvWidth, v + uvLength, uvLength, uvHeight);
        this.faces[RIGHT] =  new TextureFace(u, v + uvLength, uvLength, uvHeight);
        this.faces[TOP] =    new TextureFace(u + uvLength, v, uvWidth, uvLength);
        // BOTTOM starts at the foot of its strip with a negative height; in the example it runs
        // from v 4 up to 0 at u 12, flipped vertically.
        this.faces[BOTTOM] = new TextureFace(u + uvLength + uvWidth, v + uvLength, uvWidth, -uvLength);
        this.faces[FRONT] =  new TextureFace(u + uvLength, v + uvLength, uvWidth, uvHeight);
        this.faces[BACK] =   new TextureFace(u + uvLength + uvWidth + uvLength, v + uvLength, uvWidth, uvHeight);
    }

    /**
     * UV rectangle of one face in texture pixels, plus a rotation and flip that MutatedBox applies
     * when baking; a negative size runs the rectangle backwards.
     */
    public static class TextureFace
    {
        public float uPos, vPos;
        public float uSize, vSize;
        public FaceRotation faceRotation = FaceRotation.IDENTITY;

        public boolean flipped;

        public TextureFace(float uPos, float vPos, float uSize, float vSize)
        {
            this.uPos = uPos;
            this.vPos = vPos;
            this.uSize = uSize;
            this.vSize = vSize;
        }

        public TextureFace(TextureFace from)
        {
            this.uPos = from.uPos;
            this.vPos = from.vPos;
            this.uSize = from.uSize;
            this.vSize = from.vSize;
            this.faceRotation = from.faceRotation;
            this.flipped = from.flipped;
        }
    }

    /**
     * Captures the positions, UVs and normals of compiled vertices, ignoring colour and lighting.
     * Positions are scaled by 16 into pixel units.
     */
    private static final class VertexRecorder implements VertexConsumer
    {
        /**
         * Eight floats per vertex in emission order: position 0-2 in pixels, UV 3-4, normal 5-7.
         */
        final List<float[]> vertices = new ArrayList<>();
        private float[] current;

        @Override
        public VertexConsumer addVertex(float x, float y, float z)
        {
            // Each call starts a new record that the following setUv and setNormal calls fill, so
            // those calls must come after an addVertex.
            this.current = new float[] { x * 16, y * 16, z * 16, 0, 0, 0, 0, 0 };
            this.vertices.add(this.current);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z)
        {
            this.current[5] = x;
            this.current[6] = y;
            this.current[7] = z;
            return this;
        }

        @Override public VertexConsumer setUv(float u, float v)
        {
            this.current[3] = u;
            this.current[4] = v;
            return this;
        }

        /**
         * Colour, overlay, light and line width play no part in recovering geometry and are
         * dropped.
         */
        @Override public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
        @Override public VertexConsumer setUv1(int u, int v) { return this; }
        @Override public VertexConsumer setUv2(int u, int v) { return this; }
        @Override public VertexConsumer setLineWidth(float width) { return this; }
        @Override public VertexConsumer setUv3(float u, float v) { return this; }
        @Override public VertexConsumer setColor(int argb) { return this; }
    }
}
