// Stand-in for Minecraft's ZombifiedPiglin: a plain living entity.
package net.minecraft.world.entity.monster.zombie;

public class ZombifiedPiglin extends Zombie {
}
