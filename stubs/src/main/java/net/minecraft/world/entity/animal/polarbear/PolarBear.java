// Stand-in for Minecraft's PolarBear: a plain living entity.
package net.minecraft.world.entity.animal.polarbear;

import net.minecraft.world.entity.LivingEntity;

public class PolarBear extends LivingEntity {
}
