// Stand-in for Minecraft's SoundManager: the stand-in game has no sound, so playing does nothing.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
	public void play(SimpleSoundInstance sound) {
	}
}
