// Stand-in for Minecraft's SkeletonModel: named by the parts' legacy model table only, so it holds nothing yet.
package net.minecraft.client.model.monster.skeleton;

public class SkeletonModel {
}
