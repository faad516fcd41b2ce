package calnolor.mobends.core.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The game's drawing calls, in one place, so the rest of the mod calls them
 * the same way whatever the game version.
 */
public final class VanillaDraw
{
    private VanillaDraw()
    {
    }

    public static void mulPose(PoseStack poseStack, Matrix4f matrix)
    {
        poseStack.mulPose(matrix);
    }

    public static void rotate(PoseStack poseStack, Quaternionf rotation)
    {
        poseStack.mulPose(rotation);
    }

    public static void compile(ModelPart.Cube cube, PoseStack.Pose pose, VertexConsumer buffer, int light, int overlay, int color)
    {
        cube.compile(pose, buffer, light, overlay, color);
    }

    /**
     * The normal turned by the pose, written to {@code dest}; {@code normal} is left as it was.
     */
    public static Vector3f transformNormal(PoseStack.Pose pose, Vector3f normal, Vector3f dest)
    {
        return pose.normal().transform(normal, dest);
    }

    /**
     * One vertex, already posed.
     */
    public static void vertex(VertexConsumer buffer, float x, float y, float z, int color, float u, float v,
                              int overlay, int light, float nx, float ny, float nz)
    {
        buffer.addVertex(x, y, z)
                .setColor(color)
                .setUv(u, v)
                .setUv1(overlay & 0xFFFF, overlay >> 16 & 0xFFFF)
                .setUv2(light & 0xFFFF, light >> 16 & 0xFFFF)
                .setNormal(nx, ny, nz);
    }

    /**
     * One vertex, posed by {@code pose}: its position and its normal.
     */
    public static void vertex(VertexConsumer buffer, PoseStack.Pose pose, float x, float y, float z, int color,
                              float u, float v, int overlay, int light, float nx, float ny, float nz)
    {
        Vector3f position = pose.pose().transformPosition(x, y, z, new Vector3f());
        Vector3f normal = pose.normal().transform(nx, ny, nz, new Vector3f());
        vertex(buffer, position.x, position.y, position.z, color, u, v, overlay, light, normal.x, normal.y, normal.z);
    }

    /**
     * One coloured vertex, posed by {@code matrix}; the colour channels run from 0 to 1.
     */
    public static void vertex(VertexConsumer buffer, Matrix4f matrix, float x, float y, float z,
                              float r, float g, float b, float a)
    {
        Vector3f position = matrix.transformPosition(x, y, z, new Vector3f());
        buffer.addVertex(position.x, position.y, position.z)
                .setColor((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255));
    }
}
