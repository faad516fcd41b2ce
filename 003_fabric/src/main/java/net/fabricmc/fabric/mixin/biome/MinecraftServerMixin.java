package net.fabricmc.fabric.mixin.biome;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import net.fabricmc.fabric.impl.biome.modification.BiomeModificationImpl;
import net.minecraft.server.MinecraftServer;

@Mixin(MinecraftServer.class)
abstract class MinecraftServerMixin {
	/**
	 * Applies the biome modifiers once the registries are loaded, before the server goes on.
	 */
	@Inject(method = "loadRegistries", at = @At("TAIL"))
	private void finalizeWorldGen(CallbackInfo ci) {
		BiomeModificationImpl.finalizeWorldGen(((MinecraftServer) (Object) this).registryAccess());
	}
}
