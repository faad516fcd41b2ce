// Stand-in for Minecraft's WitherSkeleton: a plain living entity.
package net.minecraft.world.entity.monster.skeleton;

import net.minecraft.world.entity.LivingEntity;

public class WitherSkeleton extends LivingEntity {
}
