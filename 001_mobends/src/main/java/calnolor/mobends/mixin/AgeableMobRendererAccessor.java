package calnolor.mobends.mixin;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.AgeableMobRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

// Exposes the adult and baby models that AgeableMobRenderer keeps private.
@Mixin(AgeableMobRenderer.class)
public interface AgeableMobRendererAccessor
{
    /**
     * The names must match the renderer's private fields exactly, or the accessor fails when
     * applied.
     */
    @Accessor("adultModel")
    EntityModel<?> mobends$adultModel();

    @Accessor("babyModel")
    EntityModel<?> mobends$babyModel();
}
