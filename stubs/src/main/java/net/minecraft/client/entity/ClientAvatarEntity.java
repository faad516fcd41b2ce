// Stand-in for Minecraft's ClientAvatarEntity: a client entity drawn as an avatar.
package net.minecraft.client.entity;

public interface ClientAvatarEntity {
	ClientAvatarState avatarState();
}
