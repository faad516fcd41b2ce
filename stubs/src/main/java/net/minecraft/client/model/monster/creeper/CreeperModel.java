// Stand-in for Minecraft's CreeperModel: named by the parts' legacy model table only, so it holds nothing yet.
package net.minecraft.client.model.monster.creeper;

public class CreeperModel {
}
