/*
 * Decides whether a living entity is drawn with a bent, animated model and then draws it in place
 * of the vanilla model parts. beforeRender picks the entity's definition, fills its data with this
 * frame's head, limb, swing and action values, animates it, and returns it, or null to keep
 * vanilla rendering. markBentDraw then stores one pending draw in static fields. Each later
 * skipsPartDraw call declines parts under the marked model's root and notes that it did.
 * drawIfSkipped or drawMarked then renders the whole defined model once and clears the mark, so
 * only one mark is pending at a time.
 */
package calnolor.mobends.core.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import calnolor.mobends.core.client.definition.DefinedModel;
import calnolor.mobends.core.client.definition.DefinedRenderer;
import calnolor.mobends.core.client.model.ModelRoots;
import calnolor.mobends.core.client.preview.PreviewWorld;
import calnolor.mobends.core.configuration.ClientConfig;
import calnolor.mobends.core.data.EntityDatabase;
import calnolor.mobends.core.data.LivingEntityData;
import calnolor.mobends.core.definition.DefinedEntityData;
import calnolor.mobends.core.definition.EntityModelDefinition;
import calnolor.mobends.core.types.EntityTypeRegistry;
import calnolor.mobends.standard.AttackActionType;
import calnolor.mobends.standard.UseActionType;
import calnolor.mobends.standard.client.renderer.entity.SwordTrail;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4fc;

public final class BendsRenderer {
    @Nullable
    private static DefinedEntityData<?> markedData;
    @Nullable
    private static EntityModel<?> markedModel;
    @Nullable
    private static Matrix4fc markedEntityFrame;
    /**
     * Read by drawMarked after clearBentDraw has run. clearBentDraw leaves it unchanged, so it
     * only means something while a mark is set.
     */
    private static float markedBodyYaw;
    @Nullable
    private static ModelPart markedRoot;
    /**
     * Set once the marked model's root has been looked up, so the lookup runs at most once per
     * mark even when it yields null. A new mark or clearBentDraw resets it.
     */
    private static boolean markedRootKnown;
    /**
     * Set when at least one part draw was declined for the current mark. drawIfSkipped needs this
     * to know a replacement draw is owed.
     */
    private static boolean skippedPartDraw;

    private BendsRenderer() {
    }

    /**
     * Replaces any earlier mark. It also drops the cached root so the new model gets its own
     * lookup.
     */
    public static void markBentDraw(DefinedEntityData<?> data, EntityModel<?> model, Matrix4fc entityFrame, float bodyYaw) {
        markedData = data;
        markedModel = model;
        markedEntityFrame = entityFrame;
        markedBodyYaw = bodyYaw;
        markedRoot = null;
        markedRootKnown = false;
        skippedPartDraw = false;
    }

    public static void clearBentDraw() {
        markedData = null;
        markedModel = null;
        markedEntityFrame = null;
        markedRoot = null;
        markedRootKnown = false;
        skippedPartDraw = false;
    }

    /**
     * Returns true for the marked root itself and for any part whose root is the marked root.
     * Every other part, and every part when nothing is marked, draws normally.
     */
    public static boolean skipsPartDraw(ModelPart part) {
        final DefinedEntityData<?> data = markedData;
        final EntityModel<?> model = markedModel;

        if (data == null || model == null) {
            return false;
        }

        if (!markedRootKnown) {
            markedRootKnown = true;
            // partsFor returns null when the model does not match the definition. The root then
            // stays null and nothing is skipped, so vanilla drawing goes on. As a side effect,
            // this call may let the data adopt part positions.
            markedRoot = partsFor(data, model) != null ? DefinedModel.rootOf(model) : null;
        }

        // Comparing to the root first avoids a root lookup when the root part itself is drawn.
        if (markedRoot == null || (part != markedRoot && ModelRoots.rootOfPart(part) != markedRoot)) {
            return false;
        }

        skippedPartDraw = true;
        return true;
    }

    /**
     * Does nothing when no part was skipped or another model is drawing. Calling it after a fully
     * vanilla draw is therefore harmless.
     */
    public static void drawIfSkipped(EntityModel<?> model, PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, int color) {
        if (!skippedPartDraw || markedModel != model) {
            return;
        }

        drawMarked(model, poseStack, consumer, packedLight, packedOverlay, color);
    }

    /**
     * Returns false when nothing is marked or the mark belongs to another model; otherwise it
     * returns whether renderModel found matching parts.
     */
    public static boolean drawMarked(EntityModel<?> model, PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, int color) {
        final DefinedEntityData<?> data = markedData;
        final Matrix4fc entityFrame = markedEntityFrame;

        if (data == null || entityFrame == null || markedModel != model) {
            return false;
        }

        // The data and frame are already held in locals, and the body yaw survives clearing.
        // Clearing first consumes the mark, so a second call for the same model returns false, and
        // skipsPartDraw answers false for any part draw made while renderModel runs.
        clearBentDraw();
        return renderModel(data, model, entityFrame, markedBodyYaw, poseStack, consumer, packedLight, packedOverlay, color);
    }

    /**
     * Selects the definition for the entity, captures its render arguments and
     * animates its data. Returns null if the entity should render vanilla.
     */
    @Nullable
    public static DefinedEntityData<?> beforeRender(LivingEntity entity, EntityModel<?> model, float partialTicks) {
        final boolean preview = PreviewWorld.isPreview(entity);
        final EntityTypeRegistry.Selection selection = preview
                ? PreviewWorld.getSelection(entity)
                : EntityTypeRegistry.INSTANCE.select(entity);

        // Any of seven checks in this method can return null and keep the entity vanilla: no
        // usable selection, a model that does not bend, animation off for the key, the entity type
        // kept vanilla, data that is not defined data, or data that asks for vanilla after
        // animating.
        if (selection == null || selection.model() == null || selection.dataFactory() == null) {
            return null;
        }

        if (!selection.model().bends(model)) {
            return null;
        }

        final String key = selection.model().key();
        // A null key skips the per-key animation setting, so only the keep-vanilla list by entity
        // type id applies.
        if ((key != null && !ClientConfig.INSTANCE.isAnimated(key))
                || ClientConfig.INSTANCE.keepsEntityVanilla(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString())) {
            return null;
        }

        // Preview entities take their data from PreviewWorld instead of EntityDatabase.
        final LivingEntityData<LivingEntity> data = preview
                ? PreviewWorld.getOrMakeData(selection.dataFactory(), entity)
                : EntityDatabase.instance.getOrMake(selection.dataFactory(), entity);

        if (!(data instanceof DefinedEntityData<?> definedData)) {
            return null;
        }

        // Arguments are captured before animate so the animation reads this frame's values, not
        // the previous frame's.
        captureRenderArguments(entity, partialTicks, definedData);
        definedData.animate();

        return definedData.wantsVanilla() ? null : definedData;
    }

    private static boolean renderModel(DefinedEntityData<?> data, EntityModel<?> model, Matrix4fc entityFrame,
                                       float bodyYaw, PoseStack poseStack, VertexConsumer consumer,
                                       int packedLight, int packedOverlay, int color) {
        final DefinedModel parts = partsFor(data, model);
        if (parts == null) {
            return false;
        }

        // The push and pop keep the model transform from leaking into whatever the caller draws
        // next.
        poseStack.pushPose();
        DefinedRenderer.transformModel(data, model, poseStack, entityFrame, bodyYaw);
        SwordTrail.capture(data, model, parts, entityFrame, bodyYaw, poseStack);
        parts.render(data, poseStack, consumer, packedLight, packedOverlay, color,
                data.getEntity().isBaby() ? parts.babyLayout() : null);
        poseStack.popPose();
        return true;
    }

    /**
     * Returns the defined parts of the model, letting the data adopt their
     * positions on first use, or null if the model does not match the
     * definition's model class.
     */
    @Nullable
    static DefinedModel partsFor(DefinedEntityData<?> data, EntityModel<?> model) {
        final EntityModelDefinition definition = data.getDefinition();

        // A definition with no model skips the class check and accepts any model.
        if (definition.model != null) {
            final Class<?> modelClass = definition.modelClass();
            if (modelClass == null || !modelClass.isInstance(model)) {
                return null;
            }
        }

        final DefinedModel parts = DefinedModel.of(definition, model);
        if (parts == null) {
            return null;
        }

        // Positions are adopted only the first time this data sees these parts, so later frames
        // keep the data's own positions.
        if (!data.hasAdoptedPositionsOf(parts)) {
            data.adoptPositions(parts, parts.positions());
        }

        return parts;
    }

    private static void captureRenderArguments(LivingEntity entity, float partialTicks,
                                               LivingEntityData<?> data) {
        final boolean shouldSit = entity.isPassenger();
        float bodyYaw = Mth.rotLerp(partialTicks, entity.yBodyRotO, entity.yBodyRot);
        float headYaw = Mth.rotLerp(partialTicks, entity.yHeadRotO, entity.yHeadRot);
        float netHeadYaw = headYaw - bodyYaw;

        // When riding a living mount, the body follows the mount and the head turn is limited. For
        // example, with head yaw 100 and mount body yaw 0, net 100 clamps to 85 and the body
        // becomes 15. Since 85 squared is 7225, which is over 2500 (a turn beyond 50 degrees), the
        // body gains 17 to reach 32, leaving a net head yaw of 68.
        if (shouldSit && entity.getVehicle() instanceof LivingEntity mount) {
            bodyYaw = Mth.rotLerp(partialTicks, mount.yBodyRotO, mount.yBodyRot);
            netHeadYaw = headYaw - bodyYaw;
            final float clamped = Mth.clamp(Mth.wrapDegrees(netHeadYaw), -85.0F, 85.0F);
            bodyYaw = headYaw - clamped;
            if (clamped * clamped > 2500.0F) {
                bodyYaw += clamped * 0.2F;
            }
            netHeadYaw = headYaw - bodyYaw;
        }

        float headPitch = Mth.lerp(partialTicks, entity.xRotO, entity.getXRot());

        // Upside-down renderers mirror the head, so both pitch and net yaw flip sign.
        if (isUpsideDown(entity)) {
            headPitch *= -1.0F;
            netHeadYaw *= -1.0F;
        }

        float limbSwingAmount = 0.0F;
        float limbSwing = 0.0F;
        // Riders and dead entities keep both limb values at zero. Swing amount is capped at 1, and
        // babies cycle their legs three times as fast.
        if (!shouldSit && entity.isAlive()) {
            limbSwingAmount = Math.min(entity.walkAnimation.speed(partialTicks), 1.0F);
            limbSwing = entity.walkAnimation.position(partialTicks);
            if (entity.isBaby()) {
                limbSwing *= 3.0F;
            }
        }

        // Wrapping keeps the stored angles within -180 to 180 degrees even after the mount and
        // flip adjustments.
        data.headYaw = Mth.wrapDegrees(netHeadYaw);
        data.headPitch = Mth.wrapDegrees(headPitch);
        data.limbSwing = limbSwing;
        data.limbSwingAmount = limbSwingAmount;
        data.swingProgress = entity.getSwingAnimation(partialTicks);
        // An item no classification names has the plainest action, the first of its enum.
        final AttackActionType attack = ClientConfig.INSTANCE.attackActionOf(itemId(entity.getMainHandItem()));
        data.attackAction = attack != null ? attack : AttackActionType.PUNCH;
        // The use action is looked up only while an item is being used; otherwise it is NONE.
        final UseActionType use = entity.isUsingItem() ? ClientConfig.INSTANCE.useActionOf(itemId(entity.getUseItem())) : null;
        data.useAction = use != null ? use : UseActionType.NONE;
    }

    private static String itemId(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    private static boolean isUpsideDown(LivingEntity entity) {
        // Returns false for entities whose renderer is not a LivingEntityRenderer.
        return Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(entity) instanceof LivingEntityRenderer<?, ?, ?> livingRenderer
                && livingRenderer.isEntityUpsideDown(entity);
    }
}
