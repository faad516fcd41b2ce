package calnolor.mobends.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

// Exposes the swing state field of {@link LivingEntity}.
@Mixin(LivingEntity.class)
public interface LivingEntityAccessor
{
    /**
     * The name must match the entity's field exactly or the accessor fails to apply.
     */
    @Accessor("swingState")
    LivingEntity.SwingState mobends$getSwingState();
}
