/*
 * Gives callers a renderer's defined entity data, which may be null.
 */
package calnolor.mobends.core.client;

import calnolor.mobends.core.definition.DefinedEntityData;

import javax.annotation.Nullable;

public interface BendingEntityRenderer {

    @Nullable DefinedEntityData<?> mobends$bentData();
}
