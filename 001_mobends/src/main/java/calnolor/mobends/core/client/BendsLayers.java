package calnolor.mobends.core.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import calnolor.mobends.core.client.definition.DefinedLayers;
import calnolor.mobends.core.client.definition.DefinedModel;
import calnolor.mobends.core.client.definition.DefinedModelPart;
import calnolor.mobends.core.client.definition.DefinedRenderer;
import calnolor.mobends.core.configuration.ClientConfig;
import calnolor.mobends.core.data.OrientationComponent;
import calnolor.mobends.core.definition.BoneDefinition;
import calnolor.mobends.core.definition.DefinedEntityData;
import calnolor.mobends.core.definition.EntityModelDefinition;
import calnolor.mobends.core.vanilla.PlayerModelParts;

import javax.annotation.Nullable;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

/**
 * Places a renderer's layers over its bent model.
 *
 * <p>While a layer draws, a {@link Frame} holds the entity's data, the bent
 * parts of its model and the pose the layer's stack stood at, so held items,
 * heads, armour, capes and elytra can be moved onto the bent bones.
 */
public final class BendsLayers {

    /**
     * One slot shared by every layer draw. Nesting works only because begin hands back the outer
     * frame and end puts it back.
     */
    @Nullable
    private static Frame current;

    private BendsLayers() {}

    /**
     * The state of one layer's draw over a bent model.
     */
    public static final class Frame {
        final DefinedEntityData<?> data;
        final EntityModel<?> model;
        final DefinedModel parts;
        final RenderLayer<?, ?> layer;
        /** The definition's entry for this layer's class, if it has one. */
        @Nullable
        final DefinedLayers.Layer named;
        /** The entity frame the renderer drew the layer under. */
        final Matrix4fc entityFrame;
        final float bodyYaw;
        /** The pose the layer's stack stood at when the frame was opened. */
        final Matrix4f modelPose;

        private Frame(DefinedEntityData<?> data, EntityModel<?> model, DefinedModel parts,
                RenderLayer<?, ?> layer, Matrix4fc entityFrame, float bodyYaw, Matrix4f modelPose) {
            this.data = data;
            this.model = model;
            this.parts = parts;
            this.layer = layer;
            // Resolved once from the layer's class, so every check during this draw sees the same
            // entry.
            this.named = DefinedLayers.of(data.getDefinition(), layer.getClass());
            this.entityFrame = entityFrame;
            this.bodyYaw = bodyYaw;
            this.modelPose = modelPose;
        }

        /** {@code true} when the definition names this layer as that kind. */
        boolean names(String kind) {
            return named != null && named.is(kind);
        }

        /** The layout a baby rides on, when this draw is a baby's. */
        @Nullable
        DefinedModel.BabyLayout baby() {
            return data.getEntity().isBaby() ? parts.babyLayout() : null;
        }
    }

    /**
     * Opens a frame for one layer's draw, keeping the pose the layer's stack
     * stands at. No frame is opened when {@code model} has no bent parts.
     * Close it with {@link #end}.
     *
     * @return the previous frame, for {@link #end} to restore.
     */
    @Nullable
    public static Frame begin(DefinedEntityData<?> data, EntityModel<?> model,
                              RenderLayer<?, ?> layer, PoseStack poseStack,
                              Matrix4fc entityFrame, float bodyYaw) {
        Frame outer = current;
        // When the model has no bent parts, current becomes null even inside an outer frame. The
        // outer frame stays hidden until end restores it.
        DefinedModel parts = BendsRenderer.partsFor(data, model);
        current = parts == null ? null
                : new Frame(data, model, parts, layer, entityFrame, bodyYaw,
                        new Matrix4f(poseStack.last().pose()));
        return outer;
    }

    /** Closes a frame opened by {@link #begin}, restoring the previous one. */
    public static void end(@Nullable Frame outer) {
        // Pass exactly what begin returned. Passing null clears the slot rather than restoring it.
        current = outer;
    }

    /** The frame currently open, or {@code null}. */
    @Nullable
    public static Frame currentFrame() {
        return current;
    }

    /**
     * Draws {@code model} with {@code frame} as the current frame and no
     * armour piece noted, restoring both afterwards.
     */
    public static boolean drawInLayer(Frame frame, EntityModel<?> model, PoseStack poseStack,
                                      VertexConsumer consumer, int packedLight, int packedOverlay,
                                      int color) {
        Frame outer = current;
        ItemStack piece = armourPiece;
        current = frame;
        // The noted piece is cleared so a stale armour piece cannot make this draw keep vanilla.
        armourPiece = ItemStack.EMPTY;
        try {
            return drawInLayer(model, poseStack, consumer, packedLight, packedOverlay, color);
        } finally {
            current = outer;
            armourPiece = piece;
        }
    }

    @Nullable
    private static Frame frameFor(Entity entity) {
        Frame frame = current;
        // Compared by identity, so only the entity this frame was opened for gets it. Any other
        // entity drawn meanwhile stays vanilla.
        return frame != null && frame.data.getEntity() == entity ? frame : null;
    }

    @Nullable
    private static Frame frameFor(Entity entity, String kind) {
        Frame frame = frameFor(entity);
        return frame != null && frame.names(kind) ? frame : null;
    }

    /**
     * The definition's bone for a vanilla field, or {@code fallback} when no
     * bone is bound to it.
     */
    private static String boneOf(EntityModelDefinition definition, String field,
                                 String fallback) {
        // The first bone bound to the field wins; bones with no vanilla binding are skipped.
        for (BoneDefinition bone : definition.bones) {
            if (bone.vanilla != null && field.equals(bone.vanilla.field)) {
                return bone.name;
            }
        }
        return fallback;
    }

    /**
     * Places a layer's pose stack on the bent model. For a baby the stack is
     * first returned to the model pose, and the baby layout of the bone's
     * root part is applied after the model transform.
     */
    private static void toBentModel(Frame frame, PoseStack poseStack, String bone) {
        // For a baby, the stack is first rewound to the pose recorded at begin, dropping whatever
        // the layer applied since. The layout is then applied after the model transform, for the
        // root part of the bone.
        DefinedModel.BabyLayout baby = frame.baby();
        if (baby != null) {
            backToModelPose(frame, poseStack);
        }
        DefinedRenderer.transformModel(frame.data, frame.model, poseStack,
                frame.entityFrame, frame.bodyYaw);
        if (baby != null) {
            baby.apply(frame.parts.rootPartOf(bone), poseStack);
        }
    }

    /** Moves the pose stack back to the frame's model pose. */
    private static void backToModelPose(Frame frame, PoseStack poseStack) {
        // back = current⁻¹ · modelPose, so current · back = modelPose. On a stack already at the
        // model pose, back is the identity.
        Matrix4f back = new Matrix4f(poseStack.last().pose()).invert()
                .mul(frame.modelPose);
        VanillaDraw.mulPose(poseStack, back);
    }

    // ---- held items ------------------------------------------------------

    /**
     * Steps into the hand's frame on the bent model, {@code true} when this
     * layer draws held items and the arm bone exists.
     */
    public static boolean translateToHand(LivingEntity entity, HumanoidArm arm, PoseStack poseStack) {
        Frame frame = frameFor(entity, DefinedLayers.HELD_ITEM);
        if (frame == null) {
            return false;
        }
        String bone = armBone(frame.data.getDefinition(), arm);
        // Returning before any transform leaves the stack untouched, so the caller can still draw
        // vanilla.
        if (!frame.parts.hasPart(bone)) {
            return false;
        }
        toBentModel(frame, poseStack, bone);
        toHand(frame.data, frame.model, frame.parts, arm, bone, poseStack);
        return true;
    }

    /**
     * The bone a hand rides on: the one bound to the vanilla arm field, else
     * the default arm bone name.
     */
    public static String armBone(EntityModelDefinition definition, HumanoidArm arm) {
        return arm == HumanoidArm.RIGHT ? boneOf(definition, "bipedRightArm", "rightArm")
                : boneOf(definition, "bipedLeftArm", "leftArm");
    }

    /**
     * Steps a stack into the arm bone's vanilla frame, nudged for slim arms,
     * then applies the held item's orientation around its pivot.
     */
    public static void toHand(DefinedEntityData<?> data, EntityModel<?> model, DefinedModel parts,
                              HumanoidArm arm, String bone, PoseStack poseStack) {
        boolean right = arm == HumanoidArm.RIGHT;
        // Only slim player models are nudged: +0.5 on the first axis for the right arm, −0.5 for
        // the left.
        float nudge = model instanceof PlayerModelParts player && player.mobends$isSlim()
                ? (right ? 0.5F : -0.5F) : 0.0F;
        parts.applyVanillaFrame(bone, data, poseStack, nudge, 0.0F, 0.0F);
        OrientationComponent item = data.getComponent(
                right ? "rightHeldItem" : "leftHeldItem", OrientationComponent.class);
        if (item != null) {
            // Rotates about a pivot 0.5 up the hand's frame by translating there, rotating and
            // translating back.
            poseStack.translate(0.0F, 0.5F, 0.0F);
            VanillaDraw.rotate(poseStack, DefinedModelPart.toJoml(item.getSmooth()));
            poseStack.translate(0.0F, -0.5F, 0.0F);
        }
    }

    /** The vanilla field the head bone is bound to. */
    private static final String HEAD = "bipedHead";

    /**
     * Steps into the head's frame: for {@code mobends:custom_head} the bone
     * its options name, for {@code mobends:held_item} the bone bound to the
     * vanilla head.
     */
    public static boolean translateToHead(LivingEntity entity, PoseStack poseStack) {
        Frame frame = frameFor(entity);
        // Without a definition entry there is no kind to pick a bone by.
        if (frame == null || frame.named == null) {
            return false;
        }
        String bone;
        if (frame.names(DefinedLayers.CUSTOM_HEAD)) {
            // The layer's "bone" option, defaulting to "head".
            bone = frame.named.option("bone", "head");
        } else if (frame.names(DefinedLayers.HELD_ITEM)) {
            bone = boneOf(frame.data.getDefinition(), HEAD, "head");
        } else {
            return false;
        }
        if (!frame.parts.hasPart(bone)) {
            return false;
        }
        toBentModel(frame, poseStack, bone);
        frame.parts.applyVanillaFrame(bone, frame.data, poseStack, 0, 0, 0);
        return true;
    }

    /** Steps into the bone bound to the vanilla part {@code field}. */
    public static boolean translateToPartOf(LivingEntity entity, String field,
                                            PoseStack poseStack) {
        Frame frame = frameFor(entity);
        if (frame == null) {
            return false;
        }
        // A null fallback makes an unbound field return false instead of guessing a bone.
        String bone = boneOf(frame.data.getDefinition(), field, null);
        if (bone == null || !frame.parts.hasPart(bone)) {
            return false;
        }
        toBentModel(frame, poseStack, bone);
        frame.parts.applyVanillaFrame(bone, frame.data, poseStack, 0, 0, 0);
        return true;
    }

    /** Steps into {@code bone} when this layer is named as {@code kind}. */
    public static boolean translateToBone(LivingEntity entity, String kind, String bone,
                                          PoseStack poseStack) {
        Frame frame = frameFor(entity, kind);
        if (frame == null || !frame.parts.hasPart(bone)) {
            return false;
        }
        toBentModel(frame, poseStack, bone);
        frame.parts.applyVanillaFrame(bone, frame.data, poseStack, 0, 0, 0);
        return true;
    }

    /** Whether the current layer for {@code entity} is named as {@code kind}. */
    public static boolean asks(LivingEntity entity, String kind) {
        return frameFor(entity, kind) != null;
    }

    /** Steps into {@code part}'s resolved frame for {@code kind}. */
    public static boolean translateToPart(LivingEntity entity, String kind, String part,
                                          PoseStack poseStack) {
        Frame frame = frameFor(entity, kind);
        if (frame == null || !frame.parts.hasPart(part)) {
            return false;
        }
        toBentModel(frame, poseStack, part);
        frame.parts.applyFrame(part, frame.data, poseStack);
        return true;
    }

    /** Applies a bone's own local transform to the stack. */
    public static boolean applyLocalTransform(LivingEntity entity, String bone,
                                              PoseStack poseStack) {
        Frame frame = frameFor(entity);
        return frame != null && frame.parts.applyLocalTransform(bone, frame.data, poseStack);
    }

    /**
     * Picks a random cuboid of the bent model to stick something in, with the
     * stack moved from the model pose onto the bent model. {@code null} when
     * there is no frame or the parts allow nothing to stick in.
     */
    @Nullable
    public static ModelPart.Cube stickIn(LivingEntity entity, RandomSource random, PoseStack poseStack) {
        Frame frame = frameFor(entity);
        if (frame == null || !frame.parts.canStickIn()) {
            return null;
        }
        // Always rewinds to the model pose, for adults too. The baby layout goes to stickIn rather
        // than onto the stack.
        backToModelPose(frame, poseStack);
        DefinedRenderer.transformModel(frame.data, frame.model, poseStack,
                frame.entityFrame, frame.bodyYaw);
        return frame.parts.stickIn(random, frame.data, frame.baby(), poseStack);
    }

    // ---- cosmetics -------------------------------------------------------

    /** Steps into the body bone's frame for an elytra layer. */
    public static void translateToBody(LivingEntity entity, PoseStack poseStack) {
        Frame frame = frameFor(entity, DefinedLayers.ELYTRA);
        // Returns silently with the stack untouched, so the caller cannot tell whether the body
        // frame was entered.
        if (frame == null || !frame.parts.hasPart("body")) {
            return;
        }
        toBentModel(frame, poseStack, "body");
        frame.parts.applyVanillaFrame("body", frame.data, poseStack, 0, 0, 0);
    }

    /**
     * Steps into a cape's place on the bent model: the {@code body} bone's
     * frame, moved behind the back, then the cape's local transform, turned
     * around. {@code true} when this frame drew a cape.
     */
    public static boolean placeCape(LivingEntity entity, PoseStack poseStack) {
        Frame frame = frameFor(entity, DefinedLayers.CAPE);
        if (frame == null || !frame.parts.hasPart("body") || !frame.parts.hasPart("cape")) {
            return false;
        }
        // Rewinds for every entity. For a baby, the rewind inside toBentModel then starts from the
        // model pose and changes nothing.
        backToModelPose(frame, poseStack);
        toBentModel(frame, poseStack, "body");
        frame.parts.applyVanillaFrame("body", frame.data, poseStack, 0, 0, 0);
        // 0.125 = 2/16 along +z in the body frame, applied before the cape's own transform.
        poseStack.translate(0.0F, 0.0F, 0.125F);
        frame.parts.applyLocalTransform("cape", frame.data, poseStack);
        // The 180° turn about Y comes last, so it spins about the cape's own origin.
        VanillaDraw.rotate(poseStack, Axis.YP.rotationDegrees(180));
        return true;
    }

    /**
     * The named component of the current frame's data, or {@code null} when
     * no frame is open for {@code entity}.
     */
    @Nullable
    public static <T> T componentOf(LivingEntity entity, String name, Class<T> type) {
        Frame frame = frameFor(entity);
        return frame == null ? null : frame.data.getComponent(name, type);
    }

    /**
     * Puts a cape part back at its standing position, moved out when a chest
     * piece is worn.
     */
    public static void standCape(LivingEntity entity, ModelPart cloak) {
        cloak.y = standingCapeY(entity);
        cloak.z = standingCapeZ(entity);
    }

    public static float standingCapeY(LivingEntity entity) {
        // Any item in the chest slot counts; only an empty slot keeps 0.
        return entity.getItemBySlot(EquipmentSlot.CHEST).isEmpty() ? 0 : -0.85f;
    }

    public static float standingCapeZ(LivingEntity entity) {
        return entity.getItemBySlot(EquipmentSlot.CHEST).isEmpty() ? 0 : -1.1f;
    }

    // ---- layers ----------------------------------------------------------

    /**
     * Draws a layer's model over the current frame's bent model.
     *
     * @return {@code true} when drawn; {@code false} means the model stays
     *         vanilla — no frame, a model that is neither the frame's nor
     *         armour or a copy the layer is named for, or no bent twin.
     */
    public static boolean drawInLayer(EntityModel<?> model, PoseStack poseStack,
                                      VertexConsumer consumer, int packedLight,
                                      int packedOverlay, int color) {
        Frame frame = current;
        if (frame == null) {
            return false;
        }
        DefinedModel drawn;
        if (model == frame.model) {
            // The frame's own model uses its parts directly, without building a twin.
            drawn = frame.parts;
        } else if ((frame.names(DefinedLayers.ARMOR) && isArmour(frame, model))
                || (frame.named != null
                && frame.named.kind().role() == DefinedLayers.Role.COPY && isCopy(frame, model))) {
            // Null when the definition has no bent twin for this model; the draw then stays
            // vanilla.
            drawn = DefinedModel.over(frame.data.getDefinition(), model, frame.parts);
        } else {
            return false;
        }
        if (drawn == null) {
            return false;
        }
        // Push and pop leave the caller's stack as it was. The transform starts from the current
        // pose, not from the recorded model pose.
        poseStack.pushPose();
        DefinedRenderer.transformModel(frame.data, frame.model, poseStack, frame.entityFrame, frame.bodyYaw);
        drawn.render(frame.data, poseStack, consumer, packedLight, packedOverlay, color, frame.baby());
        poseStack.popPose();
        return true;
    }

    /**
     * The {@code mobends:armor} frame for {@code entity}, when its layer is
     * the vanilla armour layer.
     */
    @Nullable
    public static Frame armourFrame(Entity entity) {
        Frame frame = frameFor(entity, DefinedLayers.ARMOR);
        // Needs both the armour name and the vanilla armour layer class.
        return frame != null && frame.layer instanceof HumanoidArmorLayer ? frame : null;
    }

    /**
     * The armour frame a piece submitted right now is drawn under, or
     * {@code null} where the piece is configured to keep vanilla.
     */
    @Nullable
    public static Frame armourFrameForSubmit(ItemStack piece) {
        Frame frame = current;
        // Reads current without matching an entity, and tests the piece passed in rather than the
        // noted one.
        return frame != null && frame.names(DefinedLayers.ARMOR)
                && frame.layer instanceof HumanoidArmorLayer
                && !keepsVanilla(piece) ? frame : null;
    }

    /**
     * The bent frames of each segment of the bone bound to {@code field}, with
     * the segment cuts converted from pixels to blocks.
     *
     * @return {@code null} when the bone has no segments.
     */
    @Nullable
    public static WornPiece wornPiece(Frame frame, String field, String fallback) {
        String bone = boneOf(frame.data.getDefinition(), field, fallback);
        int count = frame.parts.segmentCount(bone);
        if (count == 0) {
            return null;
        }
        // Each segment starts from a fresh stack seeded with the model pose, so segment frames
        // never compound.
        Matrix4f[] frames = new Matrix4f[count];
        for (int k = 0; k < count; k++) {
            PoseStack poseStack = new PoseStack();
            poseStack.last().pose().set(frame.modelPose);
            toBentModel(frame, poseStack, bone);
            frame.parts.applyVanillaSegmentFrame(bone, k, frame.data, poseStack);
            frames[k] = new Matrix4f(poseStack.last().pose());
        }
        // Divides the returned array in place, e.g. a cut at 4 becomes 0.25. Null cuts pass
        // through as null.
        float[] cuts = frame.parts.segmentCuts(bone);
        if (cuts != null) {
            for (int k = 0; k < cuts.length; k++) {
                cuts[k] /= 16.0F;
            }
        }
        return new WornPiece(frames, cuts, frame.parts.splitAxis(bone));
    }

    /**
     * False when the noted piece is configured to keep vanilla, so drawInLayer falls back.
     */
    private static boolean isArmour(Frame frame, EntityModel<?> model) {
        return frame.layer instanceof HumanoidArmorLayer && model instanceof HumanoidModel
                && !keepsPieceVanilla();
    }

    /** Whether the piece being submitted keeps vanilla's armour instead. */
    private static boolean keepsPieceVanilla() {
        return keepsVanilla(armourPiece);
    }

    private static boolean keepsVanilla(ItemStack piece) {
        // An empty stack never keeps vanilla. Items are matched by registry id text such as
        // "namespace:path".
        return !piece.isEmpty() && ClientConfig.INSTANCE.keepsArmorVanilla(
                BuiltInRegistries.ITEM.getKey(piece.getItem()).toString());
    }

    /**
     * The current frame, unless its layer is the armour layer and the noted
     * piece keeps vanilla.
     */
    @Nullable
    public static Frame frameForSubmit() {
        Frame frame = current;
        // Non-armour layers always get the frame. The armour layer loses it only for a noted piece
        // that keeps vanilla.
        return frame != null && !(frame.layer instanceof HumanoidArmorLayer && keepsPieceVanilla())
                ? frame : null;
    }

    /** The armour piece the vanilla armour layer is drawing right now. */
    private static ItemStack armourPiece = ItemStack.EMPTY;

    /**
     * Stays in force until the next note, or until drawInLayer(Frame, …) restores the previous
     * value around its own draw.
     */
    public static void noteArmourPiece(ItemStack stack) {
        armourPiece = stack;
    }

    /**
     * Whether {@code model} is a copy of the frame's model: the same class
     * when the definition names no model, else an instance of the
     * definition's model class.
     */
    private static boolean isCopy(Frame frame, EntityModel<?> model) {
        EntityModelDefinition definition = frame.data.getDefinition();
        // With no model named, only the exact class counts and subclasses do not. With a model
        // named, subclasses of its class count, and an unresolved class matches nothing.
        if (definition.model == null) {
            return model.getClass() == frame.model.getClass();
        }
        Class<?> modelClass = definition.modelClass();
        return modelClass != null && modelClass.isInstance(model);
    }
}
