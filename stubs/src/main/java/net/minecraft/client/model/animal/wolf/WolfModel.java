// Stand-in for Minecraft's WolfModel: named by the parts' legacy model table only, so it holds nothing yet.
package net.minecraft.client.model.animal.wolf;

public class WolfModel {
}
