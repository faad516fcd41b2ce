package calnolor.mobends.core.vanilla;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Baby-scaling layout data read from a compiled ageable vanilla model.
 */
public interface AgeableModelLayout
{
    /** Whether the head is scaled separately as a baby. */
    boolean mobends$scalesHead();

    /** The baby head's vertical offset. */
    float mobends$babyYHeadOffset();

    /** The baby head's depth offset. */
    float mobends$babyZHeadOffset();

    /**
     * The scale of the baby head parts.
     */
    float mobends$babyHeadScale();

    /**
     * The scale of the baby body.
     */
    float mobends$babyBodyScale();

    /**
     * The body's vertical offset.
     */
    float mobends$bodyYOffset();

    /** The parts scaled as the baby head. */
    Iterable<ModelPart> mobends$headParts();
}
