package calnolor.mobends.core.client;

import calnolor.mobends.core.definition.DefinedEntityData;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.model.EntityModel;

import org.joml.Matrix4f;

/**
 * Extra data carried by the render state of an entity that may be bent.
 */
public interface BentRenderState {
    /**
     * Null when the entity renders vanilla. It is set together with the model through
     * mobends$setBent.
     */
    @Nullable
    DefinedEntityData<?> mobends$bent();

    @Nullable
    EntityModel<?> mobends$model();

    /**
     * Sets the bent data and model of this state, or clears them with nulls.
     */
    void mobends$setBent(@Nullable DefinedEntityData<?> data, @Nullable EntityModel<?> model);

    Matrix4f mobends$entityFrame();

    float mobends$bodyYaw();

    void mobends$setBodyYaw(float bodyYaw);

    Map<Object, BendsLayers.Frame> mobends$layerFrames();
}
