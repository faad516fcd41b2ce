// Stand-in for Minecraft's Pig: a plain living entity.
package net.minecraft.world.entity.animal.pig;

import net.minecraft.world.entity.LivingEntity;

public class Pig extends LivingEntity {
}
