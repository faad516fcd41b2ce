/*
 * Static mixin accessor that returns the private Avatar entity data key holding the model
 * customisation byte.
 */
package calnolor.mobends.mixin;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.Avatar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

// Exposes the model customisation data accessor of {@link Avatar}.
@Mixin(Avatar.class)
public interface PlayerAccessor
{
    @Accessor("DATA_PLAYER_MODE_CUSTOMISATION")
    static EntityDataAccessor<Byte> mobends$getModeCustomisation()
    {
        // Mixin supplies the real body, so this throw runs only if the accessor isn't applied.
        throw new AssertionError();
    }
}
