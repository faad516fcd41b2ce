package calnolor.mobends.core.client.model;

import javax.annotation.Nullable;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Implemented by parts that remember the root of the model tree they were recorded under.
 */
public interface TreeRoot
{
    /**
     * Null when no root was recorded for this part.
     */
    @Nullable
    ModelPart mobends$getTreeRoot();

    void mobends$setTreeRoot(ModelPart root);
}
