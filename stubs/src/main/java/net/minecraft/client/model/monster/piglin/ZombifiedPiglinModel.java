// Stand-in for Minecraft's ZombifiedPiglinModel: named by the parts' legacy model table only, so it holds nothing yet.
package net.minecraft.client.model.monster.piglin;

public class ZombifiedPiglinModel {
}
