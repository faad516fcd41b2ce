/*
 * Injects at the tail of the server's placeNewPlayer and passes the joining ServerPlayer to
 * ServerRules.onPlayerJoin, keeping no state of its own.
 */
package calnolor.mobends.mixin;

import calnolor.mobends.core.network.ServerRules;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServer.class)
public abstract class MinecraftServerMixin
{
    // Once the player has joined, the server's rules are sent to its client.
    @Inject(method = "placeNewPlayer", at = @At("TAIL"))
    private void mobends$sendServerRules(ServerPlayer player, CallbackInfo ci)
    {
        // At TAIL the vanilla placement steps have already run; a return from earlier in
        // placeNewPlayer would not reach this call.
        ServerRules.onPlayerJoin(player);
    }
}
