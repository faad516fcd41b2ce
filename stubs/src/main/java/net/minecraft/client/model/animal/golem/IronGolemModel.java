// Stand-in for Minecraft's IronGolemModel: named by the parts' legacy model table only, so it holds nothing yet.
package net.minecraft.client.model.animal.golem;

public class IronGolemModel {
}
