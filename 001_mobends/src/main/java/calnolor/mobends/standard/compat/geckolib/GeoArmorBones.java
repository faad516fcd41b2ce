package calnolor.mobends.standard.compat.geckolib;

import com.geckolib.animation.state.BoneSnapshot;
import com.geckolib.cache.model.BakedGeoModel;
import com.geckolib.cache.model.GeoBone;
import com.geckolib.constant.DataTickets;
import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.geckolib.util.RenderUtil;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

/**
 * Draws GeckoLib armour bones under the bent pose of the piece they belong to. Bones on no bent
 * slot are drawn as GeckoLib would draw them.
 */
public final class GeoArmorBones {

    /**
     * Key under which the bent pose is stored on each slot's render state.
     */
    private static final DataTicket<GeoArmorPose> POSE =
            DataTicket.create("mobends_armor_pose", GeoArmorPose.class);

    /** Identity matrix: the bent pose is placed with no parent transform. */
    private static final Matrix4fc NO_PARENTS = new Matrix4f();

    /**
     * True while {@link #drawBent} draws a bone and its subtree, so the nested calls fall through
     * to GeckoLib's own drawing.
     */
    private static boolean drawingBent;

    private GeoArmorBones() {
    }

    /**
     * Stores the bent pose for the piece on the slot's render state, or clears a stale one.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void noteSubmit(HumanoidRenderState entityState, EquipmentSlot slot, ItemStack piece) {
        // Raw cast because the per-slot data is read back untyped. A missing map or slot entry
        // leaves nothing to mark.
        Map<EquipmentSlot, ? extends HumanoidRenderState> perSlot =
                (Map) ((GeoRenderState) entityState).getGeckolibData(DataTickets.PER_SLOT_RENDER_DATA);
        HumanoidRenderState slotState = perSlot == null ? null : perSlot.get(slot);
        if (slotState == null)
            return;
        GeoRenderState state = (GeoRenderState) slotState;
        GeoArmorPose pose = GeoArmorPose.forSubmit(piece);
        if (pose != null)
            state.addGeckolibData(POSE, pose);
        else if (state.hasGeckolibData(POSE))
            state.getDataMap().remove(POSE);
    }

    /**
     * @return true when the bone was drawn bent and the renderer should skip it
     */
    public static boolean positionAndRender(GeoBone bone, RenderPassInfo<?> info, VertexConsumer buffer,
                                            int packedLight, int packedOverlay, int colour) {
        // A bone with no bent slot returns false, so GeckoLib positions and draws it itself.
        GeoArmorPose.Slot slot = slotOf(bone, info);
        if (slot == null)
            return false;
        drawBent(bone, slot, info, buffer, packedLight, packedOverlay, colour);
        return true;
    }

    /**
     * Draws a bone's children while a bent pose is present: a child on a bent slot is drawn bent,
     * the rest are drawn as usual.
     *
     * @return true when the renderer should skip drawing the children itself
     */
    public static boolean renderChildren(GeoBone bone, RenderPassInfo<?> info, PoseStack poseStack,
                                         VertexConsumer buffer, int packedLight, int packedOverlay, int colour) {
        // Inside drawBent, and on passes with no pose, children are left to GeckoLib's own
        // drawing.
        if (drawingBent || poseOf(info) == null)
            return false;
        // Hidden children still return true, so the renderer draws none of them either.
        if (bone.frameSnapshot != null && bone.frameSnapshot.areChildrenHidden())
            return true;

        for (GeoBone child : bone.children()) {
            GeoArmorPose.Slot slot = slotOf(child, info);
            if (slot != null) {
                drawBent(child, slot, info, buffer, packedLight, packedOverlay, colour);
            } else {
                // Each unbent child gets its own push and pop so its transform does not leak into
                // its siblings.
                poseStack.pushPose();
                RenderUtil.prepMatrixForBoneAndUpdateListeners(poseStack, child, info);

                child.render(info, poseStack, buffer, packedLight, packedOverlay, colour);
                child.renderChildren(info, poseStack, buffer, packedLight, packedOverlay, colour);

                poseStack.popPose();
            }
        }
        return true;
    }

    @Nullable
    private static GeoArmorPose poseOf(RenderPassInfo<?> info) {
        return info.renderState().getGeckolibData(POSE);
    }

    /**
     * The slot a bone stands for on this pass, if its piece is bent there.
     */
    @Nullable
    private static GeoArmorPose.Slot slotOf(GeoBone bone, RenderPassInfo<?> info) {
        // bones inside a subtree being drawn bent follow their parent's matrix
        if (drawingBent)
            return null;

        GeoArmorPose pose = poseOf(info);
        if (pose == null)
            return null;
        // findSlots runs only on the first lookup for this pose. Later bones reuse the cached map.
        GeoArmorPose.Slot slot = pose.boneSlots(() -> findSlots(info)).get(bone);
        return slot != null && pose.bends(slot) ? slot : null;
    }

    /**
     * Draw a bone under its piece's matrix, then its children, then put the bone's pose back as it was.
     */
    private static void drawBent(GeoBone bone, GeoArmorPose.Slot slot, RenderPassInfo<?> info,
                                 VertexConsumer buffer, int packedLight, int packedOverlay, int colour) {
        GeoArmorPose pose = poseOf(info);
        PoseStack poseStack = info.poseStack();
        BoneSnapshot snapshot = bone.frameSnapshot;

        // the bone's own animated pose is cleared while drawing and restored afterwards
        float rotX = 0, rotY = 0, rotZ = 0, posX = 0, posY = 0, posZ = 0;
        if (snapshot != null) {
            rotX = snapshot.getRotX();
            rotY = snapshot.getRotY();
            rotZ = snapshot.getRotZ();
            posX = snapshot.getTranslateX();
            posY = snapshot.getTranslateY();
            posZ = snapshot.getTranslateZ();
            // The restore sits in the finally block below, so an exception while drawing never
            // leaves the bone zeroed.
            snapshot.setRotation(0, 0, 0).setTranslation(0, 0, 0);
        }

        poseStack.pushPose();
        // A single static flag, not a counter. Nested drawBent calls cannot happen because slotOf
        // returns null while it is set.
        drawingBent = true;
        try {
            // This overwrites the top matrix instead of multiplying into it, so parent bone
            // transforms have no effect on a bent bone.
            pose.place(slot, NO_PARENTS, poseStack);
            RenderUtil.prepMatrixForBoneAndUpdateListeners(poseStack, bone, info);

            // slotOf has already checked that this slot bends
            VertexConsumer cut = pose.cut(slot, buffer);
            bone.render(info, poseStack, cut, packedLight, packedOverlay, colour);
            bone.renderChildren(info, poseStack, cut, packedLight, packedOverlay, colour);
        } finally {
            drawingBent = false;
            poseStack.popPose();
            if (snapshot != null)
                snapshot.setRotation(rotX, rotY, rotZ).setTranslation(posX, posY, posZ);
        }
    }

    @SuppressWarnings("rawtypes")
    private static Map<Object, GeoArmorPose.Slot> findSlots(RenderPassInfo<?> info) {
        // Bones are keyed by identity, not equals, so two distinct bones never merge.
        Map<Object, GeoArmorPose.Slot> slots = new IdentityHashMap<>();
        // A renderer that is not an armour renderer, or a non-humanoid state, yields an empty map,
        // so no bone bends.
        if (!((Object) info.renderer() instanceof GeoArmorRenderer renderer))
            return slots;
        if (!(info.renderState() instanceof HumanoidRenderState state))
            return slots;

        BakedGeoModel model = info.model();
        for (GeoArmorRenderer.ArmorSegment segment : GeoArmorRenderer.ArmorSegment.values()) {
            GeoArmorPose.Slot slot = slotOf(segment);
            // putIfAbsent keeps the first segment in declaration order when two segments name the
            // same bone.
            model.getBone(renderer.getBoneNameForSegment(state, segment)).ifPresent(
                    bone -> slots.putIfAbsent(bone, slot));
        }

        // bones sharing a parent with a segment's bone take that segment's slot
        for (Map.Entry<Object, GeoArmorPose.Slot> armour : new ArrayList<>(slots.entrySet())) {
            GeoBone group = ((GeoBone) armour.getKey()).parent();
            if (group == null)
                continue;
            for (GeoBone beside : group.children())
                slots.putIfAbsent(beside, armour.getValue());
        }
        return slots;
    }

    private static GeoArmorPose.Slot slotOf(GeoArmorRenderer.ArmorSegment segment) {
        return switch (segment) {
            case HEAD -> GeoArmorPose.Slot.HEAD;
            case CHEST -> GeoArmorPose.Slot.BODY;
            case LEFT_ARM -> GeoArmorPose.Slot.LEFT_ARM;
            case RIGHT_ARM -> GeoArmorPose.Slot.RIGHT_ARM;
            // Feet have no slot of their own and bend with their leg.
            case LEFT_LEG, LEFT_FOOT -> GeoArmorPose.Slot.LEFT_LEG;
            case RIGHT_LEG, RIGHT_FOOT -> GeoArmorPose.Slot.RIGHT_LEG;
        };
    }
}
