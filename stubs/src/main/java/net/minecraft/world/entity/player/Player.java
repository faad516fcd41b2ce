// Stand-in for Minecraft's Player: a living entity with abilities and its profile.
package net.minecraft.world.entity.player;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Player extends Avatar {
	private final Abilities abilities = new Abilities();
	private final GameProfile gameProfile;

	/** A player of no particular profile, in no level. */
	protected Player() {
		this(null, new GameProfile(new UUID(0, 0), "Player"));
	}

	protected Player(Level level, GameProfile gameProfile) {
		super(EntityType.PLAYER);
		setLevel(level);
		this.gameProfile = gameProfile;
	}

	public Abilities getAbilities() {
		return abilities;
	}

	public GameProfile getGameProfile() {
		return gameProfile;
	}
}
