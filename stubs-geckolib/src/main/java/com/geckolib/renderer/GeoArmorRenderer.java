// Stand-in for GeckoLib's GeoArmorRenderer: draws the armour items registered to it from a model's bones.
package com.geckolib.renderer;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import com.geckolib.cache.model.BakedGeoModel;
import com.geckolib.cache.model.GeoBone;
import com.geckolib.constant.DataTickets;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.geckolib.util.RenderUtil;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Renders armour pieces from a bone model and one texture; HumanoidArmorLayerMixin finds the
 * renderer for a worn item in RENDERERS, which callers such as GeckoArmour.item fill.
 */
public class GeoArmorRenderer {
	public enum ArmorSegment { HEAD, CHEST, LEFT_ARM, RIGHT_ARM, LEFT_LEG, LEFT_FOOT, RIGHT_LEG, RIGHT_FOOT }

	/**
	 * One static HashMap for every renderer; putting a second renderer for the same item replaces
	 * the first.
	 */
	public static final Map<Item, GeoArmorRenderer> RENDERERS = new HashMap<>();
	private final BakedGeoModel model;
	private final Identifier texture;

	public GeoArmorRenderer(BakedGeoModel model, Identifier texture) {
		this.model = model;
		this.texture = texture;
	}

	/**
	 * The segment's enum name in lower case, for example RIGHT_LEG gives "right_leg"; the state is
	 * ignored.
	 */
	public String getBoneNameForSegment(HumanoidRenderState state, ArmorSegment segment) {
		return segment.name().toLowerCase();
	}

	/** Keeps a render state for the slot on the entity's; submits the draw. */
	public void submit(HumanoidRenderState entityState, EquipmentSlot slot, ItemStack piece, PoseStack poseStack, SubmitNodeCollector collector, int light) {
		// The cast works because EntityRenderStateMixin makes every entity render state a
		// GeoRenderState.
		GeoRenderState state = (GeoRenderState) entityState;
		Map<EquipmentSlot, HumanoidRenderState> perSlot = state.getGeckolibData(DataTickets.PER_SLOT_RENDER_DATA);
		// The first piece submitted for an entity state creates the per-slot map; the assignment
		// inside the call keeps the local pointing at the same map that was stored.
		if (perSlot == null) state.addGeckolibData(DataTickets.PER_SLOT_RENDER_DATA, perSlot = new EnumMap<>(EquipmentSlot.class));
		// One render state per slot, made on first use and reused by later submits on the same
		// entity state.
		GeoRenderState slotState = (GeoRenderState) perSlot.computeIfAbsent(slot, s -> new HumanoidRenderState());
		collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(texture), (pose, buffer) -> {
			// The drawing happens later, when the collector runs this callback; a fresh stack
			// seeded with the pose it passes keeps the bones' push and pop calls off the caller's
			// poseStack.
			PoseStack stack = new PoseStack();
			stack.mulPose(pose.pose());
			// GeckoLib's models stand on the ground, y up
			stack.translate(0, 1.5f, 0);
			// Translating before flipping leaves the offset itself unflipped: a model point (x, y,
			// z) lands at (-x, 1.5 - y, z) in the pose's space, mirroring x and turning y up into
			// y down.
			stack.scale(-1, -1, 1);
			// The slot's render state, not the entity's, goes with this pass, together with the
			// stack every bone draws through.
			RenderPassInfo<?> info = new RenderPassInfo<>(this, slotState, model, stack);
			// Overlay 0 and colour -1, which as ARGB is 0xFFFFFFFF, opaque white; each top-level
			// bone then draws its subtree.
			for (GeoBone bone : model.topLevelBones()) positionAndRenderBone(info, bone, buffer, light, 0, -1);
		});
	}

	/**
	 * Push, position, draw own cubes, draw children, pop: the same order GeoBone.renderChildren
	 * uses for each child, so a top-level bone's transform reaches its descendants but not the
	 * next top-level bone.
	 */
	protected void positionAndRenderBone(RenderPassInfo<?> info, GeoBone bone, VertexConsumer buffer, int light, int overlay, int colour) {
		PoseStack poseStack = info.poseStack();
		poseStack.pushPose();
		RenderUtil.prepMatrixForBoneAndUpdateListeners(poseStack, bone, info);
		bone.render(info, poseStack, buffer, light, overlay, colour);
		bone.renderChildren(info, poseStack, buffer, light, overlay, colour);
		poseStack.popPose();
	}
}
