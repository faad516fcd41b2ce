// Stand-in for Minecraft's QuadrupedModel: named by the parts' legacy model table only, so it holds nothing yet.
package net.minecraft.client.model;

public class QuadrupedModel {
}
