// Stand-in for Minecraft's Services: the sign-in services the game reaches, here the session service alone.
package net.minecraft.server;

import com.mojang.authlib.minecraft.MinecraftSessionService;

public record Services(MinecraftSessionService sessionService) {
}
