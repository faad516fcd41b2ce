package calnolor.mobends.core.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nullable;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;

/**
 * A piece worn on a bone that may be split into segments: the bent frame of
 * each segment, and where along the split axis each segment after the first
 * starts, in blocks.
 */
public final class WornPiece
{
    private final Matrix4f[] frames;
    private final @Nullable float[] cuts;
    private final int splitAxis;

    public WornPiece(Matrix4f[] frames, @Nullable float[] cuts, int splitAxis)
    {
        this.frames = frames;
        this.cuts = cuts;
        this.splitAxis = splitAxis;
    }

    /**
     * The frame of the bone itself, the first segment.
     */
    public Matrix4fc frame()
    {
        return frames[0];
    }

    /**
     * Wraps a buffer fed with vertices posed by {@link #frame()}: each vertex
     * is moved into the frame of the segment its local position falls in.
     * The buffer itself when the bone isn't split.
     */
    public VertexConsumer cut(VertexConsumer buffer)
    {
        if (cuts == null || splitAxis < 0 || frames.length < 2)
            return buffer;
        return new Cut(buffer);
    }

    /**
     * The segment a local position along the split axis falls in: the last
     * cut it lies at or past.
     */
    private int segmentAt(float at)
    {
        int segment = 0;
        for (int i = 0; i < cuts.length && i + 1 < frames.length; i++)
        {
            if (at >= cuts[i])
                segment = i + 1;
        }
        return segment;
    }

    private final class Cut implements VertexConsumer
    {
        private final VertexConsumer buffer;
        private final Matrix4f toLocal = new Matrix4f(frames[0]).invert();
        private final Vector3f scratch = new Vector3f();
        private int segment;

        Cut(VertexConsumer buffer)
        {
            this.buffer = buffer;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z)
        {
            Vector3f local = toLocal.transformPosition(x, y, z, scratch);
            segment = segmentAt(local.get(splitAxis));
            if (segment > 0)
            {
                frames[segment].transformPosition(local);
                x = local.x;
                y = local.y;
                z = local.z;
            }
            buffer.addVertex(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z)
        {
            if (segment > 0)
            {
                // Back through the first frame's rotation, then on through the segment's.
                Vector3f normal = new Matrix3f(frames[0]).transpose().transform(x, y, z, scratch);
                new Matrix3f(frames[segment]).invert().transpose().transform(normal).normalize();
                x = normal.x;
                y = normal.y;
                z = normal.z;
            }
            buffer.setNormal(x, y, z);
            return this;
        }

        @Override public VertexConsumer setColor(int r, int g, int b, int a) { buffer.setColor(r, g, b, a); return this; }
        @Override public VertexConsumer setColor(int argb) { buffer.setColor(argb); return this; }
        @Override public VertexConsumer setUv(float u, float v) { buffer.setUv(u, v); return this; }
        @Override public VertexConsumer setUv1(int u, int v) { buffer.setUv1(u, v); return this; }
        @Override public VertexConsumer setUv2(int u, int v) { buffer.setUv2(u, v); return this; }
        @Override public VertexConsumer setLineWidth(float width) { buffer.setLineWidth(width); return this; }
        @Override public VertexConsumer setUv3(float u, float v) { buffer.setUv3(u, v); return this; }
    }
}
