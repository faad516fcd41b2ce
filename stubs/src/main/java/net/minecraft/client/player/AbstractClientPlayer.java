// Stand-in for Minecraft's AbstractClientPlayer: a player on the client, plain.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.entity.ClientAvatarState;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player implements ClientAvatarEntity {
	private final ClientAvatarState avatarState = new ClientAvatarState();

	/**
	 * Minecraft requires a level and profile here; this stub takes neither.
	 */
	protected AbstractClientPlayer() {
	}

	protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
		super(level, profile);
	}

	@Override
	public ClientAvatarState avatarState() {
		return avatarState;
	}
}
