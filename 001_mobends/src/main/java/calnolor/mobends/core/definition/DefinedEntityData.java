package calnolor.mobends.core.definition;

import calnolor.mobends.core.client.definition.DefinedModel;
import calnolor.mobends.core.client.model.ModelPartTransform;
import calnolor.mobends.core.data.LivingEntityData;
import calnolor.mobends.core.data.OrientationComponent;
import calnolor.mobends.core.kumo.bind.EntityBone;
import calnolor.mobends.core.math.vector.Vec3f;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

/**
 * The data of an entity animated by a model definition: the entity's own
 * bones (root and center), a transform for each bone of the definition, and
 * the components its animator drives.
 */
public class DefinedEntityData<E extends LivingEntity> extends LivingEntityData<E>
{
    private final EntityModelDefinition definition;
    /** Moves and turns the whole entity. */
    public final EntityBone root = new EntityBone();
    /** Turns the whole entity about its middle ({@link #getCenterPivot}). */
    public final EntityBone center = new EntityBone();
    /** The transform of each bone and segment, by name, parents first. */
    private final Map<String, ModelPartTransform> transforms = new LinkedHashMap<>();
    private @Nullable DefinedModel adoptedFrom;
    private boolean wantsVanilla;

    public DefinedEntityData(EntityModelDefinition definition, E entity)
    {
        super(entity);
        this.definition = definition;
        for (BoneDefinition bone : definition.bones)
        {
            ModelPartTransform transform = new ModelPartTransform(bone.parent == null ? null : transforms.get(bone.parent));
            transforms.put(bone.name, transform);
            for (String segment : bone.split == null ? List.<String>of() : bone.split.names)
            {
                transform = new ModelPartTransform(transform);
                transforms.put(segment, transform);
            }
        }
        addComponent("rightHeldItem", new OrientationComponent());
        addComponent("leftHeldItem", new OrientationComponent());
        if (definition.smoothing != null)
            definition.smoothing.forEach(this::smooth);
    }

    private void smooth(String bone, BoneSmoothing smoothing)
    {
        float rotation = smoothing.rotation == null ? 0 : smoothing.rotation;
        float[] position = smoothing.position == null ? new float[3] : smoothing.position;
        EntityBone entityBone = "root".equals(bone) ? root : "center".equals(bone) ? center : null;
        if (entityBone != null)
        {
            entityBone.setBaseSmoothing(rotation, position[0], position[1], position[2]);
            return;
        }
        ModelPartTransform transform = transforms.get(bone);
        if (transform != null)
        {
            transform.rotation.setSmoothing(rotation).setBaseSmoothing(rotation);
            transform.smoothOffset.smoothing.set(position[0], position[1], position[2]);
            transform.smoothOffset.baseSmoothing.set(position[0], position[1], position[2]);
        }
    }

    public EntityModelDefinition getDefinition()
    {
        return definition;
    }

    /**
     * The transform of the bone or segment of that name, or {@code null}.
     */
    public @Nullable ModelPartTransform transformOf(String name)
    {
        return transforms.get(name);
    }

    /**
     * The point the center bone turns about, in blocks from the entity's feet:
     * the middle of its height.
     */
    public Vec3f getCenterPivot(Vec3f dest)
    {
        dest.set(0, getEntity().getBbHeight() / 2, 0);
        return dest;
    }

    /**
     * Whether the animator asks for the vanilla model this frame.
     */
    public boolean wantsVanilla()
    {
        return wantsVanilla;
    }

    public boolean hasAdoptedPositionsOf(DefinedModel parts)
    {
        return adoptedFrom == parts;
    }

    /**
     * Places each bone where the model has it.
     */
    public void adoptPositions(DefinedModel parts, Map<String, float[]> positions)
    {
        positions.forEach((name, position) -> {
            ModelPartTransform transform = transforms.get(name);
            if (transform != null)
                transform.position.set(position[0], position[1], position[2]);
        });
        adoptedFrom = parts;
    }

    /**
     * Runs the definition's animator for this frame's render arguments.
     */
    public void animate()
    {
        // TODO the controller of step 6
    }

    @Override
    public void update(float partialTicks)
    {
        super.update(partialTicks);
        root.update(ticksPerFrame);
        center.update(ticksPerFrame);
        for (ModelPartTransform transform : transforms.values())
            transform.update(ticksPerFrame);
    }
}
