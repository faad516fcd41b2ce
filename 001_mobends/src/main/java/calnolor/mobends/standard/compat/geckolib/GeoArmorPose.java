package calnolor.mobends.standard.compat.geckolib;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import calnolor.mobends.core.client.BendsLayers;
import calnolor.mobends.core.client.WornPiece;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;

/**
 * The bent pose of an armour for one render pass: the worn piece of each slot, looked up lazily,
 * and the matrices to draw its bones with.
 */
public final class GeoArmorPose {

    /**
     * restX and restY are pixel offsets of the slot's rest pivot, divided by 16 in place(). For
     * example, RIGHT_LEG (-2, 12) translates by (0.125, -0.75).
     */
    public enum Slot {

        HEAD("bipedHead", "head", 0, 0),
        BODY("bipedBody", "body", 0, 0),
        RIGHT_ARM("bipedRightArm", "rightArm", -5, 2),
        LEFT_ARM("bipedLeftArm", "leftArm", 5, 2),
        RIGHT_LEG("bipedRightLeg", "rightLeg", -2, 12),
        LEFT_LEG("bipedLeftLeg", "leftLeg", 2, 12);

        final String field;

        /** Bone name passed to the worn piece lookup alongside {@link #field}. */
        final String fallbackBone;

        final float restX;

        final float restY;

        Slot(String field, String fallbackBone, float restX, float restY) {
            this.field = field;
            this.fallbackBone = fallbackBone;
            this.restX = restX;
            this.restY = restY;
        }
    }

    private final BendsLayers.Frame frame;

    /**
     * Optional lets a missing piece be cached too; computeIfAbsent stores nothing when the mapping
     * yields null.
     */
    private final Map<Slot, Optional<WornPiece>> pieces = new EnumMap<>(Slot.class);

    /** Which bone stands for which slot on this pass, computed once. */
    @Nullable
    private Map<Object, Slot> boneSlots;

    private GeoArmorPose(BendsLayers.Frame frame) {
        this.frame = frame;
    }

    @Nullable
    public static GeoArmorPose begin(@Nullable Entity entity) {
        // A null entity or no armour frame gives no pose at all.
        BendsLayers.Frame frame = entity == null ? null : BendsLayers.armourFrame(entity);
        return frame == null ? null : new GeoArmorPose(frame);
    }

    /**
     * The pose for a worn piece being submitted, taken from its itemstack.
     */
    @Nullable
    public static GeoArmorPose forSubmit(ItemStack piece) {
        BendsLayers.Frame frame = BendsLayers.armourFrameForSubmit(piece);
        return frame == null ? null : new GeoArmorPose(frame);
    }

    /**
     * Which bone stands for each slot on this pass, found on the first call and reused afterwards.
     */
    public Map<Object, Slot> boneSlots(Supplier<Map<Object, Slot>> find) {
        // The supplier is ignored after the first call, even when it returned an empty map.
        if (boneSlots == null)
            boneSlots = find.get();
        return boneSlots;
    }

    /** Looked up once per slot and cached, including a missing piece. */
    @Nullable
    private WornPiece piece(Slot slot) {
        return pieces.computeIfAbsent(slot,
                s -> Optional.ofNullable(BendsLayers.wornPiece(frame, s.field, s.fallbackBone))
        ).orElse(null);
    }

    /** Whether this slot's piece has a bend to apply. */
    public boolean bends(Slot slot) {
        return piece(slot) != null;
    }

    /**
     * Set the top of the pose stack to the piece's matrix for this slot.
     */
    public void place(Slot slot, Matrix4fc parents, PoseStack poseStack) {
        // Requires bends(slot) to be true; otherwise piece is null and this throws.
        WornPiece piece = piece(slot);
        Matrix4f pose = new Matrix4f(piece.frame())
                // from the slot's rest pivot to model space
                .translate(-slot.restX / 16f, -slot.restY / 16f, 0)
                .translate(0, 1.5f, 0)
                // mirror as GeckoLib does with its -1, -1, 1 model scale
                .scale(-1, -1, 1)
                .mul(parents);

        poseStack.last().pose().set(pose);
        Matrix3f normal = pose.normal(new Matrix3f());
        // Restores the normal's length after the matrix's scale. For example, a uniform scale of 2
        // gives a determinant of 8, its cube root 2, which cancels the 1/2 in the normal matrix. A
        // zero determinant leaves the normal unscaled.
        float size = (float) Math.cbrt(Math.abs(pose.determinant3x3()));
        if (size > 0)
            normal.scale(size);
        poseStack.last().normal().set(normal);
    }

    /** Wraps the buffer with the slot's worn piece. */
    public VertexConsumer cut(Slot slot, VertexConsumer buffer) {
        // Requires bends(slot) to be true, as place() does.
        return piece(slot).cut(buffer);
    }
}
