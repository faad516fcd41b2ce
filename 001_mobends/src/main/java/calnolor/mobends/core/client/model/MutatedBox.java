/*
 * Bakes BoxFactory settings into six quads of positions and UVs plus one normal per face, then
 * writes the visible faces into a vertex buffer. The constructor builds eight corners and pairs
 * each face's corners with UVs through createQuad. For mirrored boxes it also flips the normals
 * and winding. render transforms each vertex by the pose, converting pixel units to model units.
 */
package calnolor.mobends.core.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import calnolor.mobends.core.client.VanillaDraw;
import calnolor.mobends.core.math.vector.IVec3fRead;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * An immutable geometry object that has been baked based on the
 * settings of a {@link BoxFactory}.
 */
public class MutatedBox
{
    /**
     * Face indices shared with BoxFactory; each is also the face's bit in the visibility flag and
     * its row in NORMALS.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOP = 2;
    public static final int BOTTOM = 3;
    public static final int FRONT = 4;
    public static final int BACK = 5;

    /**
     * The order in which faces are emitted.
     */
    private static final int[] DRAW_ORDER = { TOP, BOTTOM, RIGHT, FRONT, LEFT, BACK };
    /**
     * Outward normal of each face in index order; Y points down, so TOP faces -Y.
     */
    private static final float[][] NORMALS = {
            { 1, 0, 0 }, { -1, 0, 0 },
            { 0, -1, 0 }, { 0, 1, 0 },
            { 0, 0, -1 }, { 0, 0, 1 }
    };

    public final float minX, minY, minZ;
    public final float maxX, maxY, maxZ;

    private final byte faceVisibilityFlag;
    /** Each baked face, and its vertices as {x, y, z, u, v}, still unscaled by 1/16. */
    private final float[][][] quads = new float[6][][];
    private final Vector3f[] normals = new Vector3f[6];

    public MutatedBox(IVec3fRead min, IVec3fRead max, BoxFactory.TextureFace[] faces, byte faceVisibilityFlag, boolean mirrored, float textureWidth, float textureHeight)
    {
        this.faceVisibilityFlag = faceVisibilityFlag;
        this.minX = min.getX();
        this.minY = min.getY();
        this.minZ = min.getZ();
        this.maxX = max.getX();
        this.maxY = max.getY();
        this.maxZ = max.getZ();

        // Mirroring swaps the x extents.
        float rightX = mirrored ? maxX : minX;
        float leftX = mirrored ? minX : maxX;

        // Corner names read r/l for right/left x, b/t for minY/maxY, and f/b for minZ/maxZ.
        float[] rbf = { rightX, minY, minZ };
        float[] lbf = { leftX, minY, minZ };
        float[] rtf = { rightX, maxY, minZ };
        float[] ltf = { leftX, maxY, minZ };
        float[] rbb = { rightX, minY, maxZ };
        float[] lbb = { leftX, minY, maxZ };
        float[] rtb = { rightX, maxY, maxZ };
        float[] ltb = { leftX, maxY, maxZ };

        // Corners of each face in emission order; createQuad pairs them index by index with UVs.
        float[][][] positions = {
                /* LEFT */ { lbb, lbf, ltf, ltb },
                /* RIGHT */ { rbf, rbb, rtb, rtf },
                /* TOP */ { lbb, rbb, rbf, lbf },
                /* BOTTOM */ { ltf, rtf, rtb, ltb },
                /* FRONT */ { lbf, rbf, rtf, ltf },
                /* BACK */ { rbb, lbb, ltb, rtb }
        };

        for (int side = 0; side < 6; side++)
        {
            this.quads[side] = createQuad(positions[side], faces[side], textureWidth, textureHeight, mirrored);
            this.normals[side] = new Vector3f(NORMALS[side][0], NORMALS[side][1], NORMALS[side][2]);
            // The X component is reversed so lighting follows the swapped geometry.
            if (mirrored) this.normals[side].mul(-1, 1, 1);
        }
    }

    /**
     * Pairs the face's corners with the UVs of its texture face, rotated, flipped and mirrored
     * as configured.
     */
    private static float[][] createQuad(float[][] positions, BoxFactory.TextureFace face, float textureWidth, float textureHeight, boolean mirrored)
    {
        // A null face bakes to zero UVs.
        float u0 = face == null ? 0 : face.uPos;
        float v0 = face == null ? 0 : face.vPos;
        float uSize = face == null ? 0 : face.uSize;
        float vSize = face == null ? 0 : face.vSize;
        FaceRotation rotation = face == null ? FaceRotation.IDENTITY : face.faceRotation;

        // A quarter turn swaps the rectangle's width and height so the rotated image fills the
        // face.
        if (rotation == FaceRotation.CLOCKWISE || rotation == FaceRotation.COUNTER_CLOCKWISE)
        {
            float tmp = uSize;
            uSize = vSize;
            vSize = tmp;
        }

        float u1 = u0;
        float u2 = u0 + uSize;
        // Swapping the U ends mirrors the image horizontally.
        if (face != null && face.flipped)
        {
            float tmp = u1;
            u1 = u2;
            u2 = tmp;
        }
        float v1 = v0;
        float v2 = v0 + vSize;

        // Corner 0 takes the high-U, low-V coordinate, and the rest follow round the rectangle;
        // rotation starts this walk further along.
        float[][] uvs = {
                { u2 / textureWidth, v1 / textureHeight },
                { u1 / textureWidth, v1 / textureHeight },
                { u1 / textureWidth, v2 / textureHeight },
                { u2 / textureWidth, v2 / textureHeight }
        };
        // Offset into the UV ring: HALF_TURN gives vertex 0 uvs[2], which is (u1, v2), the
        // opposite corner.
        int skip = switch (rotation)
        {
            case CLOCKWISE -> 3;
            case COUNTER_CLOCKWISE -> 1;
            case HALF_TURN -> 2;
            case IDENTITY -> 0;
        };
        float[][] quad = new float[4][];
        for (int i = 0; i < 4; i++)
        {
            float[] uv = uvs[(i + skip) % 4];
            quad[i] = new float[] { positions[i][0], positions[i][1], positions[i][2], uv[0], uv[1] };
        }
        // Reverses the order to 3,2,1,0, undoing the winding change caused by swapping the x
        // extents.
        if (mirrored)
        {
            for (int i = 0; i < 2; i++)
            {
                float[] tmp = quad[i];
                quad[i] = quad[3 - i];
                quad[3 - i] = tmp;
            }
        }
        return quad;
    }

    /**
     * Reads bit side of the flag: 0b000100 shows only TOP.
     */
    public boolean isFaceVisible(int side)
    {
        return ((this.faceVisibilityFlag >> side) & 1) == 1;
    }

    /**
     * Writes the visible faces, transformed by {@code pose}, into the buffer.
     */
    public void render(PoseStack.Pose pose, VertexConsumer buffer, int light, int overlay, int color)
    {
        Matrix4f positionMatrix = pose.pose();
        // One scratch vector serves the normal and every position, so the normal's components are
        // copied out before the positions overwrite it.
        Vector3f scratch = new Vector3f();
        for (int side : DRAW_ORDER)
        {
            if (!this.isFaceVisible(side))
                continue;
            Vector3f normal = VanillaDraw.transformNormal(pose, this.normals[side], scratch);
            float nx = normal.x(), ny = normal.y(), nz = normal.z();
            for (float[] vertex : this.quads[side])
            {
                // Stored vertices are in pixel units; dividing by 16 gives model units before the
                // pose is applied.
                Vector3f position = positionMatrix.transformPosition(
                        vertex[0] / 16.0f, vertex[1] / 16.0f, vertex[2] / 16.0f,
                        scratch);
                VanillaDraw.vertex(buffer, position.x(), position.y(), position.z(), color, vertex[3], vertex[4], overlay, light, nx, ny, nz);
            }
        }
    }
}
