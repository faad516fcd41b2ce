// Stand-in for Minecraft's Spider: a plain living entity.
package net.minecraft.world.entity.monster.spider;

import net.minecraft.world.entity.LivingEntity;

public class Spider extends LivingEntity {
}
