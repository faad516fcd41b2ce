// Stand-in for Minecraft's player on the server: a joined player, whose client is the one in this process.
package net.minecraft.server.level;

public class ServerPlayer {
	private final String name;

	public ServerPlayer(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "ServerPlayer[" + name + "]";
	}
}
