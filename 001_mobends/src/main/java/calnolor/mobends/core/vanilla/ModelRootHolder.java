package calnolor.mobends.core.vanilla;

import javax.annotation.Nullable;

import net.minecraft.client.model.geom.ModelPart;

/** A model that exposes its root part, if it has one. */
public interface ModelRootHolder
{
    /**
     * Null when the model has no root part.
     */
    @Nullable ModelPart mobends$getRoot();
}
