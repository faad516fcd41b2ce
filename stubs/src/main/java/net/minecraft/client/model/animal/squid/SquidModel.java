// Stand-in for Minecraft's SquidModel: named by the parts' legacy model table only, so it holds nothing yet.
package net.minecraft.client.model.animal.squid;

public class SquidModel {
}
