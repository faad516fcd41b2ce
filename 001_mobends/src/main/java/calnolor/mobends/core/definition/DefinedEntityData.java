package calnolor.mobends.core.definition;

import calnolor.mobends.core.client.PackTrust;
import calnolor.mobends.core.client.definition.DefinedModel;
import calnolor.mobends.core.client.model.ModelPartTransform;
import calnolor.mobends.core.data.LivingEntityData;
import calnolor.mobends.core.data.OrientationComponent;
import calnolor.mobends.core.kumo.KumoAnimatorController;
import calnolor.mobends.core.kumo.bind.BoneSinks;
import calnolor.mobends.core.kumo.bind.EntityBone;
import calnolor.mobends.core.kumo.bind.IBoneSink;
import calnolor.mobends.core.kumo.pose.Skeleton;
import calnolor.mobends.core.kumo.state.EntityState;
import calnolor.mobends.core.kumo.state.template.EntityTemplate;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;
import calnolor.mobends.core.math.vector.Vec3f;
import calnolor.mobends.standard.client.renderer.entity.SwordTrail;
import calnolor.mobends.core.util.ErrorReporter;
import calnolor.mobends.core.util.Ids;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

/**
 * The data of an entity animated by a model definition: the entity's own
 * bones (root and center), a transform for each bone of the definition, and
 * the components its animator drives.
 */
public class DefinedEntityData<E extends LivingEntity> extends LivingEntityData<E>
{
    /** The components an animator drives as bones: where held items are turned. */
    private static final List<String> COMPONENTS = List.of("rightHeldItem", "leftHeldItem");

    private final EntityModelDefinition definition;
    /** Moves and turns the whole entity. */
    public final EntityBone root = new EntityBone();
    /** Turns the whole entity about its middle ({@link #getCenterPivot}). */
    public final EntityBone center = new EntityBone();
    /** The transform of each bone and segment, by name, parents first. */
    private final Map<String, ModelPartTransform> transforms = new LinkedHashMap<>();
    private @Nullable DefinedModel adoptedFrom;
    private boolean wantsVanilla;
    private final KumoAnimatorController.Inputs inputs = new KumoAnimatorController.Inputs();
    private @Nullable KumoAnimatorController controller;
    private @Nullable EntityState state;
    private IBoneSink[] sinks;
    /** Set once the animator fails to bind or run, so the entity stays as it is. */
    private boolean failed;

    public DefinedEntityData(EntityModelDefinition definition, E entity)
    {
        super(entity);
        this.definition = definition;
        for (BoneDefinition bone : definition.bones)
        {
            ModelPartTransform transform = new ModelPartTransform(bone.parent == null ? null : transforms.get(bone.parent));
            transforms.put(bone.name, transform);
            for (String segment : bone.split == null ? List.<String>of() : bone.split.names)
            {
                transform = new ModelPartTransform(transform);
                transforms.put(segment, transform);
            }
        }
        for (String component : COMPONENTS)
            addComponent(component, new OrientationComponent());
        addComponent("swordTrail", new SwordTrail());
        if (definition.smoothing != null)
            definition.smoothing.forEach(this::smooth);
    }

    private void smooth(String bone, BoneSmoothing smoothing)
    {
        float rotation = smoothing.rotation == null ? 0 : smoothing.rotation;
        float[] position = smoothing.position == null ? new float[3] : smoothing.position;
        EntityBone entityBone = Skeleton.ROOT.equals(bone) ? root : Skeleton.CENTER.equals(bone) ? center : null;
        if (entityBone != null)
        {
            entityBone.setBaseSmoothing(rotation, position[0], position[1], position[2]);
            return;
        }
        ModelPartTransform transform = transforms.get(bone);
        if (transform != null)
        {
            transform.rotation.setSmoothing(rotation).setBaseSmoothing(rotation);
            transform.smoothOffset.smoothing.set(position[0], position[1], position[2]);
            transform.smoothOffset.baseSmoothing.set(position[0], position[1], position[2]);
        }
    }

    public EntityModelDefinition getDefinition()
    {
        return definition;
    }

    /**
     * The transform of the bone or segment of that name, or {@code null}.
     */
    public @Nullable ModelPartTransform transformOf(String name)
    {
        return transforms.get(name);
    }

    /**
     * The point the center bone turns about, in blocks from the entity's feet:
     * the middle of its height.
     */
    public Vec3f getCenterPivot(Vec3f dest)
    {
        dest.set(0, getEntity().getBbHeight() / 2, 0);
        return dest;
    }

    /**
     * Whether the animator asks for the vanilla model this frame.
     */
    public boolean wantsVanilla()
    {
        return wantsVanilla;
    }

    public boolean hasAdoptedPositionsOf(DefinedModel parts)
    {
        return adoptedFrom == parts;
    }

    /**
     * Places each bone where the model has it.
     */
    public void adoptPositions(DefinedModel parts, Map<String, float[]> positions)
    {
        positions.forEach((name, position) -> {
            ModelPartTransform transform = transforms.get(name);
            if (transform != null)
                transform.position.set(position[0], position[1], position[2]);
        });
        adoptedFrom = parts;
    }

    /**
     * Runs the definition's animator on this frame's render arguments, hands
     * the pose to the bones and advances their smoothing.
     */
    public void animate()
    {
        if (definition.animator == null || failed)
            return;
        try
        {
            if (controller == null)
                bind();
            inputs.headYaw = headYaw;
            inputs.headPitch = headPitch;
            inputs.limbSwing = limbSwing;
            inputs.limbSwingAmount = limbSwingAmount;
            inputs.swingProgress = swingProgress;
            inputs.attackAction = attackAction.ordinal();
            inputs.useAction = useAction.ordinal();
            Vec3f pivot = getCenterPivot(new Vec3f());
            inputs.centerPivotX = pivot.x;
            inputs.centerPivotY = pivot.y;
            inputs.centerPivotZ = pivot.z;
            KumoAnimatorController.output(controller.evaluate(state, getEntity(), ticksPerFrame, inputs), sinks);
            wantsVanilla = controller.wantsVanilla();
        }
        catch (MalformedKumoTemplateException e)
        {
            failed = true;
            ErrorReporter.report(definition.location + "#animator", "Model definition " + definition.location
                    + ": its animator can't run: " + e.getMessage());
            return;
        }
        root.update(ticksPerFrame);
        center.update(ticksPerFrame);
        for (ModelPartTransform transform : transforms.values())
            transform.update(ticksPerFrame);
    }

    /**
     * Binds the animator against the definition's bones and the components, each slot to its sink.
     */
    private void bind() throws MalformedKumoTemplateException
    {
        List<String> bones = new ArrayList<>(transforms.keySet());
        bones.addAll(COMPONENTS);
        EntityTemplate entity = new EntityTemplate(getEntity().getClass(), null, null,
                PackTrust.isTrusted(definition.location), definition.options());
        controller = KumoAnimatorController.get(Ids.parse(definition.animator), entity, bones);
        state = controller.newState();
        Skeleton skeleton = controller.getSkeleton();
        sinks = new IBoneSink[skeleton.size()];
        for (int slot = 0; slot < sinks.length; slot++)
        {
            String name = skeleton.name(slot);
            sinks[slot] = Skeleton.ROOT.equals(name) ? root : Skeleton.CENTER.equals(name) ? center
                    : BoneSinks.wrap(transforms.containsKey(name) ? transforms.get(name) : getComponent(name, OrientationComponent.class));
        }
    }
}
