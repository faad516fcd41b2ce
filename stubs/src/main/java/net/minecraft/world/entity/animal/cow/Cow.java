// Stand-in for Minecraft's Cow: a plain living entity.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.world.entity.LivingEntity;

public class Cow extends LivingEntity {
}
