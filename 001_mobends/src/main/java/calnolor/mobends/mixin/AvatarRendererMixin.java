/*
 * Adds one PlayerAccessoriesLayer to each AvatarRenderer, right after that renderer's constructor
 * returns. The accessories are therefore drawn along with the player's other layers.
 */
package calnolor.mobends.mixin;

import calnolor.mobends.standard.client.renderer.entity.layers.PlayerAccessoriesLayer;

import net.minecraft.client.renderer.entity.player.AvatarRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Supporter accessories are drawn over every player.
@Mixin(AvatarRenderer.class)
public abstract class AvatarRendererMixin
{
    @Inject(method = "<init>", at = @At("RETURN"))
    private void mobends$addAccessories(boolean slim, CallbackInfo ci)
    {
        // The double cast is needed because the mixin class is not declared as an AvatarRenderer,
        // even though this is one when the code runs.
        AvatarRenderer self = (AvatarRenderer) (Object) this;
        self.addLayer(new PlayerAccessoriesLayer(self));
    }
}
