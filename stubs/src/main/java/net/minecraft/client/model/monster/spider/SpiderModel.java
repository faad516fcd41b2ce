// Stand-in for Minecraft's SpiderModel: named by the parts' legacy model table only, so it holds nothing yet.
package net.minecraft.client.model.monster.spider;

public class SpiderModel {
}
