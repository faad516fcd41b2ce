// Stand-in for Minecraft's Villager: a plain living entity.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.entity.LivingEntity;

public class Villager extends LivingEntity {
}
