/*
 * Keeps a fading trail of sword swings for one entity. A swing velocity is queued with add, and
 * the next capture call consumes it, measuring the main-hand pose relative to the yaw-rotated
 * entity frame and storing it as a TrailPart. update ages each part, drifts it by its velocity and
 * drops it after its lifetime. submit joins consecutive parts into quads whose alpha falls with
 * age. capture and submit reach the trail through the entity data's "swordTrail" component, so
 * both do nothing when it is absent.
 */
package calnolor.mobends.standard.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import calnolor.mobends.core.client.BendsLayers;
import calnolor.mobends.core.client.VanillaDraw;
import calnolor.mobends.core.client.definition.DefinedModel;
import calnolor.mobends.core.configuration.ClientConfig;
import calnolor.mobends.core.data.EntityComponent;
import calnolor.mobends.core.definition.DefinedEntityData;
import calnolor.mobends.core.supporters.SupporterContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.entity.HumanoidArm;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;

public class SwordTrail implements EntityComponent
{
    /**
     * Parts fade to zero alpha after 5 ticks but are only removed after 20, so for the remaining
     * ticks they stay in the list as invisible, zero-width segments.
     */
    private static final float FADE_TICKS = 5.0f;
    private static final float LIFE_TICKS = 20.0f;

    private final List<TrailPart> parts = new ArrayList<>();

    /**
     * Only the most recent add survives until capture, which clears it, so each queued swing
     * yields at most one part.
     */
    private Vector3f pending;

    public void reset()
    {
        parts.clear();
        pending = null;
    }

    public void add(float velocityX, float velocityY, float velocityZ)
    {
        pending = new Vector3f(velocityX, velocityY, velocityZ);
    }

    /** Copy of the given entity frame, rotated by the negated body yaw. */
    private static Matrix4f entityFrame(Matrix4fc frame, float bodyYaw)
    {
        return new Matrix4f(frame)
                .rotateY((float) Math.toRadians(-bodyYaw));
    }

    /**
     * Records a trail part for the pending swing, storing the main hand's pose
     * relative to the entity frame.
     */
    public static void capture(DefinedEntityData<?> data, EntityModel<?> entityModel,
                               DefinedModel poseSource, Matrix4fc entityFrame, float bodyYaw,
                               PoseStack poseStack)
    {
        SwordTrail trail = data.getComponent("swordTrail", SwordTrail.class);
        // The pending velocity is consumed before the bone check, so a swing is discarded when the
        // model lacks the arm bone.
        if (trail == null || trail.pending == null)
            return;
        Vector3f velocity = trail.pending;
        trail.pending = null;

        HumanoidArm arm = data.getEntity().getMainArm();
        String bone = BendsLayers.armBone(data.getDefinition(), arm);
        if (!poseSource.hasPart(bone))
            return;

        poseStack.pushPose();
        // The baby layout is applied first so the hand pose matches the scaled baby model.
        DefinedModel.BabyLayout baby = data.getEntity().isBaby()
                ? poseSource.babyLayout()
                : null;
        if (baby != null)
            baby.apply(poseSource.rootPartOf(bone), poseStack);
        BendsLayers.toHand(data, entityModel, poseSource, arm, bone, poseStack);
        // Multiplying the inverse of the yaw-rotated entity frame by the hand pose gives the hand
        // in entity-local space. submit re-applies the current frame, so the trail moves and turns
        // with the entity.
        Matrix4f hand = entityFrame(entityFrame, bodyYaw).invertAffine().mul(poseStack.last().pose());
        poseStack.popPose();

        // The side sign becomes the x offset (±1/16) of the blade edge in hand space inside ends.
        float side = arm == HumanoidArm.RIGHT ? -1.0f : 1.0f;
        trail.parts.add(new TrailPart(hand, side, velocity));
    }

    /**
     * Renders the trail as a strip of quads under the entity frame, tinted with
     * the entity's trail color.
     */
    public static void submit(DefinedEntityData<?> data, Matrix4fc entityFrame, float bodyYaw,
                              SubmitNodeCollector submitNodeCollector)
    {
        float[] vertices = vertices(data);
        if (vertices == null)
            return;
        int trailColor = SupporterContent.getTrailColorFor(data.getEntity());

        PoseStack poseStack = new PoseStack();
        // A fresh stack holding only the entity frame is used, because stored parts are already
        // entity-local.
        VanillaDraw.mulPose(poseStack, entityFrame(entityFrame, bodyYaw));

        submitNodeCollector.submitCustomGeometry(poseStack, RenderTypes.debugQuads(),
                (pose, buffer) -> emit(buffer, pose.pose(), vertices, trailColor));
    }

    /**
     * Quad corners (x, y, z, alpha) joining consecutive trail parts, or null
     * when there is nothing to draw.
     */
    @Nullable
    private static float[] vertices(DefinedEntityData<?> data)
    {
        SwordTrail trail = data.getComponent("swordTrail", SwordTrail.class);
        // At least two parts are needed, since each quad spans a pair of neighbouring parts.
        if (trail == null || trail.parts.size() < 2 || !ClientConfig.INSTANCE.showSwordTrail())
            return null;

        // Each adjacent pair gives one quad of 4 corners × 4 floats, so 3 parts give 32 floats.
        float[] vertices = new float[(trail.parts.size() - 1) * 16];
        int at = 0;

        Vector3f near = new Vector3f();
        Vector3f far = new Vector3f();
        Vector3f priorNear = new Vector3f();
        Vector3f priorFar = new Vector3f();
        float priorAlpha = 0.0f;

        for (int i = 0; i < trail.parts.size(); i++)
        {
            TrailPart part = trail.parts.get(i);
            part.ends(near, far);
            float alpha = part.alpha();

            if (i > 0)
            {
                // The corners go prior near, prior far, far, near, which walks around the quad's
                // edge between the two parts.
                at = corner(vertices, at, priorNear, priorAlpha);
                at = corner(vertices, at, priorFar, priorAlpha);
                at = corner(vertices, at, far, alpha);
                at = corner(vertices, at, near, alpha);
            }

            priorNear.set(near);
            priorFar.set(far);
            priorAlpha = alpha;
        }
        return vertices;
    }

    private static int corner(float[] vertices, int at, Vector3f position, float alpha)
    {
        vertices[at] = position.x;
        vertices[at + 1] = position.y;
        vertices[at + 2] = position.z;
        vertices[at + 3] = alpha;
        return at + 4;
    }

    private static void emit(VertexConsumer buffer, Matrix4f frame, float[] vertices, int color)
    {
        // RGB is unpacked from the packed int, and the top byte is ignored because alpha comes
        // from each vertex. For example, 0xFF8000 gives r=1, g≈0.502, b=0.
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;

        for (int at = 0; at < vertices.length; at += 4)
            VanillaDraw.vertex(buffer, frame, vertices[at], vertices[at + 1], vertices[at + 2],
                    r, g, b, vertices[at + 3]);
    }

    @Override
    public void update(float ticksPerFrame)
    {
        Iterator<TrailPart> it = parts.iterator();
        while (it.hasNext())
        {
            TrailPart part = it.next();
            part.update(ticksPerFrame);
            // Aging happens before the check, so a part is removed on the first update that takes
            // it past 20 ticks.
            if (part.ticksExisted > LIFE_TICKS)
                it.remove();
        }
    }

    private static final class TrailPart
    {
        final Matrix4f hand;
        final float side;
        final Vector3f velocity;
        final Vector3f offset = new Vector3f();

        float ticksExisted;

        TrailPart(Matrix4f hand, float side, Vector3f velocity)
        {
            this.hand = hand;
            this.side = side;
            this.velocity = velocity;
        }

        void update(float ticksPerFrame)
        {
            ticksExisted += ticksPerFrame;
            // The drift accumulates velocity × elapsed ticks, and ends scales it down by 16.
            offset.add(velocity.x * ticksPerFrame, velocity.y * ticksPerFrame, velocity.z * ticksPerFrame);
        }

        float alpha()
        {
            // For example, 2.5 ticks gives 0.5, and 5 ticks or more gives 0.
            return 1.0f - Math.min(ticksExisted / FADE_TICKS, 1.0f);
        }

        void ends(Vector3f near, Vector3f far)
        {
            float alpha = alpha();
            float grace = 0.625f;
            // The blade runs along -z between the two ends. At alpha 1 the ends are at z=0 and
            // z=-1. At alpha 0.5 they are at -0.25 and -0.75. At alpha 0 both meet at -0.5, so the
            // segment shrinks toward its middle as it fades.
            near.set(side / 16.0f, grace, -(8.0f - 8.0f * alpha) / 16.0f);
            far.set(side / 16.0f, grace, -(8.0f + 8.0f * alpha) / 16.0f);
            hand.transformPosition(near);
            hand.transformPosition(far);
            // The offset is added after the hand transform, so the drift happens in entity-local
            // space rather than hand space.
            near.add(offset.x / 16.0f, offset.y / 16.0f, offset.z / 16.0f);
            far.add(offset.x / 16.0f, offset.y / 16.0f, offset.z / 16.0f);
        }
    }
}
