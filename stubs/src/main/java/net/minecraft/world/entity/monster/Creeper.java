// Stand-in for Minecraft's Creeper: a plain living entity.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

public class Creeper extends LivingEntity {
}
