package calnolor.mobends.core.client.definition;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import calnolor.mobends.core.client.VanillaDraw;
import calnolor.mobends.core.client.model.ModelPartTransform;
import calnolor.mobends.core.client.model.MutatedBox;
import calnolor.mobends.core.definition.DefinedEntityData;
import calnolor.mobends.core.math.Quaternion;
import calnolor.mobends.core.math.vector.Vec3f;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.RandomSource;

import org.joml.Quaternionf;

/**
 * One bone of a {@link DefinedModel}: where it pivots on its parent, its
 * boxes, the vanilla parts drawn with it, and the bones under it. It is
 * posed by the entity data's transform of the same name.
 */
public final class DefinedModelPart
{
    /** Null for the pieces of an overlay after its first, which move only with their parents. */
    public final @Nullable String name;
    public final @Nullable DefinedModelPart parent;
    /** The vanilla part whose visibility it follows, or null. */
    public final @Nullable ModelPart visibleWith;
    /** Where it pivots, in pixels from its parent's pivot. */
    public final Vec3f position = new Vec3f();
    public @Nullable Quaternion restRotation;
    /** Drawn as a root of its own, though it moves with its parent. */
    public boolean drawnAlone;
    public final List<DefinedModelPart> children = new ArrayList<>();
    /** The parts it is split into after itself, in order. */
    public final List<DefinedModelPart> segments = new ArrayList<>();
    public final List<MutatedBox> boxes = new ArrayList<>();
    /** Vanilla parts that aren't bones, drawn in this part's frame. */
    public final List<ModelPart> vanillaChildren = new ArrayList<>();
    /** How far its vanilla children are moved, in pixels. */
    public final Vec3f vanillaChildrenShift = new Vec3f();

    public DefinedModelPart(@Nullable String name, @Nullable DefinedModelPart parent, @Nullable ModelPart vanillaPart)
    {
        this.name = name;
        this.parent = parent;
        this.visibleWith = vanillaPart;
    }

    public static Quaternionf toJoml(Quaternion rotation)
    {
        return new Quaternionf(rotation.x, rotation.y, rotation.z, rotation.w);
    }

    public boolean hasBoxes()
    {
        return !boxes.isEmpty();
    }

    /**
     * Moves the stack from the model into this part's frame: every part above
     * it, then its own transform.
     */
    public void applyFrame(PoseStack poseStack, DefinedEntityData<?> data)
    {
        if (parent != null)
            parent.applyFrame(poseStack, data);
        applyLocalTransform(poseStack, data);
    }

    /**
     * This part's frame, then the place its vanilla geometry is drawn in, nudged by the given pixels.
     */
    public void applyVanillaFrame(PoseStack poseStack, DefinedEntityData<?> data, float nudgeX, float nudgeY, float nudgeZ)
    {
        applyFrame(poseStack, data);
        poseStack.translate((vanillaChildrenShift.x + nudgeX) / 16.0F, (vanillaChildrenShift.y + nudgeY) / 16.0F,
                (vanillaChildrenShift.z + nudgeZ) / 16.0F);
    }

    /**
     * Moves the stack from the parent's frame into this part's: to its pivot,
     * moved by the animated offset, turned by its rest and animated rotations,
     * then scaled.
     */
    public void applyLocalTransform(PoseStack poseStack, DefinedEntityData<?> data)
    {
        ModelPartTransform transform = name == null ? null : data.transformOf(name);
        Vec3f at = transform == null ? position : transform.position;
        float x = at.x, y = at.y, z = at.z;
        if (transform != null)
        {
            x += transform.offset.x * transform.offsetScale;
            y += transform.offset.y * transform.offsetScale;
            z += transform.offset.z * transform.offsetScale;
        }
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (restRotation != null)
            VanillaDraw.rotate(poseStack, toJoml(restRotation));
        if (transform != null)
        {
            VanillaDraw.rotate(poseStack, toJoml(transform.rotation.getSmooth()));
            poseStack.scale(transform.scale.x, transform.scale.y, transform.scale.z);
        }
    }

    /**
     * One of its boxes as a vanilla cube, picked at random. Call only when it {@link #hasBoxes()}.
     */
    public ModelPart.Cube stuckCube(RandomSource random)
    {
        MutatedBox box = boxes.get(random.nextInt(boxes.size()));
        return new ModelPart.Cube(0, 0, box.minX, box.minY, box.minZ, box.maxX - box.minX, box.maxY - box.minY,
                box.maxZ - box.minZ, 0, false, 64, 64);
    }

    /**
     * Draws this part, and the parts under it, as a root: in its parent's frame when it has a parent.
     */
    public void renderAsRoot(PoseStack poseStack, VertexConsumer vertices, int light, int overlay, int color,
                             DefinedEntityData<?> data)
    {
        poseStack.pushPose();
        if (parent != null)
            parent.applyFrame(poseStack, data);
        render(poseStack, vertices, light, overlay, color, data);
        poseStack.popPose();
    }

    private void render(PoseStack poseStack, VertexConsumer vertices, int light, int overlay, int color,
                        DefinedEntityData<?> data)
    {
        poseStack.pushPose();
        applyLocalTransform(poseStack, data);
        if (visibleWith == null || visibleWith.visible)
        {
            for (MutatedBox box : boxes)
                box.render(poseStack.last(), vertices, light, overlay, color);
            if (!vanillaChildren.isEmpty())
            {
                poseStack.pushPose();
                poseStack.translate(vanillaChildrenShift.x / 16.0F, vanillaChildrenShift.y / 16.0F,
                        vanillaChildrenShift.z / 16.0F);
                for (ModelPart child : vanillaChildren)
                    child.render(poseStack, vertices, light, overlay, color);
                poseStack.popPose();
            }
        }
        for (DefinedModelPart child : children)
            child.render(poseStack, vertices, light, overlay, color, data);
        poseStack.popPose();
    }
}
