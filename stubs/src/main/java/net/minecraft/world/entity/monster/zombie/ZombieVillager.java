// Stand-in for Minecraft's ZombieVillager: a plain living entity.
package net.minecraft.world.entity.monster.zombie;

public class ZombieVillager extends Zombie {
}
