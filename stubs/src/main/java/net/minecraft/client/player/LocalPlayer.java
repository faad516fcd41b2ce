// Stand-in for Minecraft's LocalPlayer: this client's own player.
package net.minecraft.client.player;

public class LocalPlayer extends AbstractClientPlayer {
}
