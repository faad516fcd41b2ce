// Stand-in for Minecraft's WitchModel: named by the parts' legacy model table only, so it holds nothing yet.
package net.minecraft.client.model.monster.witch;

public class WitchModel {
}
