/*
 * Hooks three places in the client: construction adds an animation reload listener,
 * KeyboardHandler.onKeybinds runs before vanilla keybind handling, and
 * DataUpdateHandler.onClientTick runs at the start of each client tick.
 */
package calnolor.mobends.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import calnolor.mobends.core.CoreClient;
import calnolor.mobends.core.client.event.DataUpdateHandler;
import calnolor.mobends.core.client.event.KeyboardHandler;
import calnolor.mobends.platform.Platform;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftMixin
{
    // When the platform doesn't register the animation reload listener itself, it
    // is registered here, ahead of the first vanilla listener.
    @WrapOperation(method = "<init>",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/server/packs/resources/ReloadableResourceManager;registerReloadListener(Lnet/minecraft/server/packs/resources/PreparableReloadListener;)V",
                    ordinal = 0))
    private void mobends$registerReloadListener(ReloadableResourceManager resourceManager,
            PreparableReloadListener listener, Operation<Void> original)
    {

        // The listener ignores its resource manager argument and calls CoreClient.reloadAnimation
        // on each reload. It is skipped when the platform reports that it registers the listener
        // itself, which keeps it from being added twice.
        if (!Platform.INSTANCE.registersReloadListener())
            resourceManager.registerReloadListener((ResourceManagerReloadListener) unused -> CoreClient.reloadAnimation());

        // The original registration must still run, or vanilla's first listener would never be
        // registered.
        original.call(resourceManager, listener);
    }

    @Inject(method = "handleKeybinds()V", at = @At("HEAD"))
    private void mobends$handleKeybinds(CallbackInfo ci)
    {
        KeyboardHandler.onKeybinds();
    }

    @Inject(method = "tick()V", at = @At("HEAD"))
    private void mobends$tick(CallbackInfo ci)
    {
        DataUpdateHandler.onClientTick();
    }
}
