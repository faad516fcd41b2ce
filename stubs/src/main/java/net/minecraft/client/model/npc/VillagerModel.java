// Stand-in for Minecraft's VillagerModel: named by the parts' legacy model table only, so it holds nothing yet.
package net.minecraft.client.model.npc;

public class VillagerModel {
}
