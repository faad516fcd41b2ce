// Stand-in for Minecraft's RemotePlayer: another player as this client sees it.
package net.minecraft.client.player;

public class RemotePlayer extends AbstractClientPlayer {
}
