// Stand-in for Minecraft's Witch: a plain living entity.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

public class Witch extends LivingEntity {
}
