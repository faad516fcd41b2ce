// Stand-in for Minecraft's ZombieModel: named by the parts' legacy model table only, so it holds nothing yet.
package net.minecraft.client.model.monster.zombie;

public class ZombieModel {
}
