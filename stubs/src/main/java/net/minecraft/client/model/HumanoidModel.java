// Stand-in for Minecraft's HumanoidModel: named by the parts' legacy model table only, so it holds nothing yet.
package net.minecraft.client.model;

public class HumanoidModel {
}
