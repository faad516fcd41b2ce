/*
 * Extends every entity render state with the per-draw data the bends renderer reads later: the
 * bent entity data and its model, a reusable entity-frame matrix, the body yaw and a map of layer
 * frames. mobends$setBent is the reset point, because setting the bent data also empties the layer
 * frames. Layer frames for a draw therefore have to be added after setBent is called for that
 * draw, or they are lost.
 */
package calnolor.mobends.mixin;

import calnolor.mobends.core.client.BendsLayers;
import calnolor.mobends.core.client.BentRenderState;
import calnolor.mobends.core.definition.DefinedEntityData;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

// Carries the bent data, model, entity frame and layer frames an entity's draw
// needs inside its extracted render state.
@Mixin(EntityRenderState.class)
public abstract class EntityRenderStateMixin implements BentRenderState
{
    @Unique
    @Nullable
    private DefinedEntityData<?> mobends$bent;

    @Unique
    @Nullable
    private EntityModel<?> mobends$model;

    /**
     * Allocated once per state and returned by reference. Callers write into this matrix instead
     * of replacing it.
     */
    @Unique
    private final Matrix4f mobends$entityFrame = new Matrix4f();

    @Unique
    private float mobends$bodyYaw;

    /**
     * Keys are compared by identity, not equals. This lets each submit object, which the feature
     * renderer uses as the key, own its own frame.
     */
    @Unique
    private final Map<Object, BendsLayers.Frame> mobends$layerFrames = new IdentityHashMap<>();

    @Override
    @Nullable
    public DefinedEntityData<?> mobends$bent()
    {
        return mobends$bent;
    }

    @Override
    @Nullable
    public EntityModel<?> mobends$model()
    {
        return mobends$model;
    }

    @Override
    public void mobends$setBent(@Nullable DefinedEntityData<?> bent, @Nullable EntityModel<?> model)
    {
        mobends$bent = bent;
        mobends$model = model;
        mobends$layerFrames.clear();
    }

    @Override
    public Matrix4f mobends$entityFrame()
    {
        return mobends$entityFrame;
    }

    @Override
    public float mobends$bodyYaw()
    {
        return mobends$bodyYaw;
    }

    @Override
    public void mobends$setBodyYaw(float bodyYaw)
    {
        mobends$bodyYaw = bodyYaw;
    }

    @Override
    public Map<Object, BendsLayers.Frame> mobends$layerFrames()
    {
        return mobends$layerFrames;
    }
}
