// Stand-in for Minecraft's Skeleton: a plain living entity.
package net.minecraft.world.entity.monster.skeleton;

import net.minecraft.world.entity.LivingEntity;

public class Skeleton extends LivingEntity {
}
