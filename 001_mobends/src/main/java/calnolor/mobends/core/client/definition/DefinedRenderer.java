/*
 * Shifts and rotates the pose stack before a defined entity's vanilla model is drawn.
 * transformModel strips the pose back to the entity render frame, undoes the body yaw, applies the
 * swimming drop, the root and center transforms and the sneak offset, then restores yaw and the
 * stripped pose and applies the model root's initial pose. swimmingDrop and transformLocally are
 * helpers used only inside transformModel.
 */
package calnolor.mobends.core.client.definition;

import com.mojang.blaze3d.vertex.PoseStack;

import calnolor.mobends.core.client.VanillaDraw;
import calnolor.mobends.core.client.event.DataUpdateHandler;
import calnolor.mobends.core.data.RemoteFlight;
import calnolor.mobends.core.definition.DefinedEntityData;
import calnolor.mobends.core.definition.EntityModelDefinition;
import calnolor.mobends.core.math.vector.Vec3f;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Quaternionf;

/**
 * Applies a defined entity's root and center transforms to the pose stack
 * used to render its vanilla model.
 */
public final class DefinedRenderer
{
    private DefinedRenderer()
    {
    }

    /**
     * Converts model units to pose-stack units, so a root X of 8 moves the stack 0.5.
     */
    private static final float SCALE = 1.0f/16.0f;

    /**
     * Players in water have the vanilla swimming tilt replaced.
     */
    public static boolean replacesSwimmingTilt(LivingEntity entity)
    {
        return entity instanceof Player && entity.isInWater();
    }

    private static float swimmingDrop(LivingEntity entityLiving)
    {
        if (!replacesSwimmingTilt(entityLiving)) return 0.0f;

        float swimAmount = entityLiving.getSwimAmount(DataUpdateHandler.partialTicks);
        // A zero swim amount means no drop, which also avoids needless eye-height lookups.
        if (swimAmount <= 0f) return 0.0f;

        float standingEye = entityLiving.getEyeHeight(Pose.STANDING);
        float swimmingEye = entityLiving.getEyeHeight(Pose.SWIMMING);

        // The drop grows with the swim amount between the standing and swimming eye heights,
        // divided by the entity's scale; for example, 0.5 × (1.6 − 0.4) at scale 1 gives 0.6.
        return (swimAmount * (standingEye - swimmingEye)) / entityLiving.getScale();
    }

    /**
     * {@code entityRenderFrame} is the entity's frame for the current render pass.
     * The stack is moved from model space into that frame, the defined transforms
     * are applied, and the stack is then moved back into model space.
     */
    public static void transformModel(DefinedEntityData<?> definedEntityData, EntityModel<?> model,
                                      PoseStack poseStack, Matrix4fc entityRenderFrame, float yBodyRot)
    {
        LivingEntity e = definedEntityData.getEntity();
        EntityModelDefinition modelDefinition = definedEntityData.getDefinition();

        // Inverse frame times current pose is whatever was applied after the entity frame;
        // invertAffine requires the frame to be affine.
        Matrix4f modelSpaceTransform = new Matrix4f(entityRenderFrame).invertAffine().mul(poseStack.last().pose());

        VanillaDraw.mulPose(poseStack, new Matrix4f(modelSpaceTransform).invertAffine());

        float rotRad = (float) Math.toRadians(yBodyRot);
        VanillaDraw.rotate(poseStack, new Quaternionf().rotationY(-rotRad));

        poseStack.translate(0f, -swimmingDrop(e), 0f);

        // Baby entities shrink their root and center offsets by childScale.
        float scale = SCALE * (e.isBaby() ? modelDefinition.childScale : 1f);

        poseStack.translate(
                definedEntityData.root.position.getX() * scale,
                definedEntityData.root.position.getY() * scale,
                definedEntityData.root.position.getZ() * scale
        );
        VanillaDraw.rotate(poseStack, DefinedModelPart.toJoml(definedEntityData.root.rotation.getSmooth()));
        poseStack.translate(
                definedEntityData.center.position.getX() * scale,
                definedEntityData.center.position.getY() * scale,
                definedEntityData.center.position.getZ() * scale
        );
        Vec3f pivot = definedEntityData.getCenterPivot(new Vec3f());
        // Translating to the pivot and back around the rotation makes the center rotate about its
        // pivot, not the origin.
        poseStack.translate(pivot.x, pivot.y, pivot.z);
        VanillaDraw.rotate(poseStack, DefinedModelPart.toJoml(definedEntityData.center.rotation.getSmooth()));
        poseStack.translate(-pivot.x, -pivot.y, -pivot.z);

        transformLocally(e, modelDefinition, poseStack);

        VanillaDraw.rotate(poseStack, new Quaternionf().rotationY(rotRad));
        VanillaDraw.mulPose(poseStack, modelSpaceTransform);

        PartPose rest = model.root().getInitialPose();
        // The root part's rest offset is in model units, hence the division by 16.
        poseStack.translate(rest.x() / 16f, rest.y() / 16f, rest.z() / 16f);
        poseStack.scale(rest.xScale(), rest.yScale(), rest.zScale());

        if (model instanceof HumanoidModel && e.isCrouching())
        {
            // Crouching humanoids get a fixed extra 0.2 shift after the model-space pose is
            // restored.
            poseStack.translate(0f, 0.2f, 0f);
        }
    }

    private static void transformLocally(LivingEntity e, EntityModelDefinition modelDefinition, PoseStack poseStack)
    {
        EntityModelDefinition.RendererSettings settings = modelDefinition.renderer;

        if (e.isCrouching())
        {
            boolean flying = e instanceof Player player && RemoteFlight.isFlying(player);
            // A flying crouching player uses flyingSneakOffset when set; otherwise sneakOffset
            // applies.
            float offset = flying && settings.flyingSneakOffset != null ? settings.flyingSneakOffset : settings.sneakOffset;

            if (offset != 0f)
            {
                poseStack.translate(0f, offset * SCALE, 0f);
            }
        }
    }
}
