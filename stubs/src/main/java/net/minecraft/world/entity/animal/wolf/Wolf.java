// Stand-in for Minecraft's Wolf: a plain living entity.
package net.minecraft.world.entity.animal.wolf;

import net.minecraft.world.entity.LivingEntity;

public class Wolf extends LivingEntity {
}
