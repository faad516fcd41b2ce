/*
 * Exposes PlayerModel's private slim flag through PlayerModelParts, so code holding only the
 * interface can tell slim-armed player models from wide ones.
 */
package calnolor.mobends.mixin;

import calnolor.mobends.core.vanilla.PlayerModelParts;

import net.minecraft.client.model.player.PlayerModel;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(PlayerModel.class)
public abstract class PlayerModelMixin implements PlayerModelParts
{
    @Shadow
    @Final
    private boolean slim;

    @Override
    public boolean mobends$isSlim()
    {
        return slim;
    }
}
