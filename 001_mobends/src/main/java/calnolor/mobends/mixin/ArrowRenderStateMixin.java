/*
 * Adds a nullable trail vertex array to the arrow render state, with a getter and setter that
 * callers reach through ArrowTrail.State.
 */
package calnolor.mobends.mixin;

import calnolor.mobends.standard.client.renderer.entity.ArrowTrail;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.entity.state.ArrowRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

// The arrow's trail rides inside its extracted render state.
@Mixin(ArrowRenderState.class)
public abstract class ArrowRenderStateMixin implements ArrowTrail.State
{
    /**
     * Null means no trail. The setter stores the array it is given as is, without copying it.
     */
    @Unique
    @Nullable
    private float[] mobends$trail;

    @Override
    @Nullable
    public float[] mobends$trail()
    {
        return mobends$trail;
    }

    @Override
    public void mobends$setTrail(@Nullable float[] vertices)
    {
        mobends$trail = vertices;
    }
}
