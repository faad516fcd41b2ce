// Stand-in for Minecraft's PlayerModel: named by the parts' legacy model table only, so it holds nothing yet.
package net.minecraft.client.model.player;

public class PlayerModel {
}
