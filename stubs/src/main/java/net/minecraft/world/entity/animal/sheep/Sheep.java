// Stand-in for Minecraft's Sheep: a plain living entity.
package net.minecraft.world.entity.animal.sheep;

import net.minecraft.world.entity.LivingEntity;

public class Sheep extends LivingEntity {
}
