// Stand-in for Minecraft's MushroomCow: a plain living entity.
package net.minecraft.world.entity.animal.cow;

public class MushroomCow extends Cow {
}
