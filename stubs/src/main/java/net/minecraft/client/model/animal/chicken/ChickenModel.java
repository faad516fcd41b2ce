// Stand-in for Minecraft's ChickenModel: named by the parts' legacy model table only, so it holds nothing yet.
package net.minecraft.client.model.animal.chicken;

public class ChickenModel {
}
