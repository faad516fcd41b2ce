/*
 * Turns an item's opt-in effects into per-bone settings on a Pose: the constructor resolves every
 * bone name from the smoothing template and the vector-mode map to a skeleton slot once, writes()
 * records which channels each entity slot carries, and apply() then sets snap flags, smoothing
 * values and vector modes on the pose's BoneTargets. apply() works in a fixed order (snap, default
 * smoothing, dynamic default, per-bone static, per-bone dynamic, rotation-only, position-only,
 * modes), so a per-bone value written later overrides a default written earlier for the same
 * target. The positions flag selects a route where non-entity slots receive the entity-offset
 * fields and entity slots are treated as carrying only the position channel.
 */
package calnolor.mobends.core.kumo.pose;

import calnolor.mobends.core.kumo.bind.IVectorSink;
import calnolor.mobends.core.kumo.expr.Expression;
import calnolor.mobends.core.kumo.expr.ExpressionScope;
import calnolor.mobends.core.kumo.expr.ExpressionTemplate;
import calnolor.mobends.core.kumo.state.condition.ITriggerConditionContext;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;
import calnolor.mobends.core.kumo.state.template.SmoothingTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The per-item opt-in effects: the snap jump-cut, the smoothing template, and the vector modes.
 */
public class ItemEffects
{
    /**
     * When true, non-entity slots are routed to the offset fields and every entity slot is treated
     * as carrying only the position channel; rotation-only template entries are then skipped.
     */
    private final boolean positions;

    private final Skeleton skeleton;

    /**
     * The slots recorded with their channel masks: rotation = 1, position = 2, both = 3.
     */
    private int[] channelSlots = new int[0];

    /**
     * Parallel to channelSlots; both arrays grow by one per recorded write and are searched
     * linearly, so the first record for a slot wins.
     */
    private int[] channelMasks = new int[0];

    private static final int ROTATION = 1;

    private static final int POSITION = 2;

    private static final int BOTH = 3;

    /**
     * Slots for named static template entries, parallel to smoothingValues; the DEFAULT entry is
     * held apart in defaultSmoothing.
     */
    private final int[] smoothingSlots;

    private final float[][] smoothingValues;

    /**
     * Rotation-only and position-only entries, each slot array parallel to its value array in the
     * template map's iteration order.
     */
    private final int[] rotationSlots;

    private final int[] positionSlots;

    private final float[][] rotationValues;

    private final float[][] positionValues;

    /**
     * Null when the template has no DEFAULT entry; otherwise applied to every slot passed to
     * apply().
     */
    private final float[] defaultSmoothing;

    /**
     * Parallel arrays built from the vector-mode map; each mode goes to the offset or the vector
     * field depending on the route.
     */
    private final int[] modeSlots;
    private final IVectorSink.Mode[] modes;

    private final boolean snap;

    /**
     * Compiled per-bone expressions parallel to dynamicSlots, evaluated against the context on
     * each apply().
     */
    private final int[] dynamicSlots;

    private final Expression[] dynamicValues;

    /**
     * Null when the template has no DEFAULT dynamic entry; otherwise evaluated once per apply()
     * and shared by all slots.
     */
    private final Expression dynamicDefault;

    public ItemEffects(
            ExpressionScope scope, Skeleton skeleton, SmoothingTemplate smoothing,
            Map<String, IVectorSink.Mode> vectorModes, boolean snap
    ) throws MalformedKumoTemplateException
    {
        // Uses the rotation route: positions is false.
        this(scope, skeleton, smoothing, vectorModes, snap, false);
    }

    public ItemEffects(
            ExpressionScope scope, Skeleton skeleton, SmoothingTemplate smoothing,
            Map<String, IVectorSink.Mode> vectorModes, boolean snap, boolean positions
    ) throws MalformedKumoTemplateException
    {
        this.snap = snap;
        this.positions = positions;
        this.skeleton = skeleton;

        // Static entries are split into the DEFAULT fallback and the named ones, whose names are
        // resolved to slots in the loop below.
        List<String> names = new ArrayList<>();
        List<float[]> values = new ArrayList<>();
        float[] fallback = null;
        if (smoothing != null)
        {
            for (Map.Entry<String, float[]> entry : smoothing.entries.entrySet())
            {
                if (SmoothingTemplate.DEFAULT.equals(entry.getKey()))
                {
                    fallback = entry.getValue();
                }
                else
                {
                    names.add(entry.getKey());
                    values.add(entry.getValue());
                }
            }
        }
        smoothingSlots = new int[names.size()];
        smoothingValues = new float[names.size()][];
        for (int i = 0; i < smoothingSlots.length; i++)
        {
            smoothingSlots[i] = skeleton.indexOf(names.get(i));
            smoothingValues[i] = values.get(i);
        }
        defaultSmoothing = fallback;

        // A null template yields empty rotation and position arrays, so the apply loops over them
        // do nothing.
        int rotationCount = smoothing == null ? 0 : smoothing.rotations.size();
        rotationSlots = new int[rotationCount];
        rotationValues = new float[rotationCount][];
        if (smoothing != null)
        {
            int i = 0;
            for (Map.Entry<String, float[]> entry : smoothing.rotations.entrySet())
            {
                rotationSlots[i] = skeleton.indexOf(entry.getKey());
                rotationValues[i++] = entry.getValue();
            }
        }
        int positionCount = smoothing == null ? 0 : smoothing.positions.size();
        positionSlots = new int[positionCount];
        positionValues = new float[positionCount][];
        if (smoothing != null)
        {
            int i = 0;
            for (Map.Entry<String, float[]> entry : smoothing.positions.entrySet())
            {
                positionSlots[i] = skeleton.indexOf(entry.getKey());
                positionValues[i++] = entry.getValue();
            }
        }

        List<String> dynamicNames = new ArrayList<>();
        List<Expression> dynamicExprs = new ArrayList<>();
        Expression dynamicFallback = null;
        if (smoothing != null)
        {
            for (Map.Entry<String, ExpressionTemplate> entry : smoothing.dynamic.entrySet())
            {
                // Every dynamic entry is compiled here, during construction, so a malformed
                // expression raises MalformedKumoTemplateException before any frame runs.
                Expression expression = Expression.compile(entry.getValue(), scope, Expression.ONE);
                if (SmoothingTemplate.DEFAULT.equals(entry.getKey()))
                {
                    dynamicFallback = expression;
                }
                else
                {
                    dynamicNames.add(entry.getKey());
                    dynamicExprs.add(expression);
                }
            }
        }
        dynamicDefault = dynamicFallback;
        dynamicSlots = new int[dynamicNames.size()];
        dynamicValues = new Expression[dynamicNames.size()];
        for (int i = 0; i < dynamicSlots.length; i++)
        {
            dynamicSlots[i] = skeleton.indexOf(dynamicNames.get(i));
            dynamicValues[i] = dynamicExprs.get(i);
        }

        modeSlots = new int[vectorModes == null ? 0 : vectorModes.size()];
        modes = new IVectorSink.Mode[modeSlots.length];
        // The counter fills modeSlots and modes in the map's iteration order, keeping the two
        // arrays aligned.
        int i = 0;
        if (vectorModes != null)
        {
            for (Map.Entry<String, IVectorSink.Mode> entry : vectorModes.entrySet())
            {
                modeSlots[i] = skeleton.indexOf(entry.getKey());
                modes[i] = entry.getValue();
                i++;
            }
        }
    }

    /**
     * Records the channels written at an entity slot that carries only one of them; every other slot keeps both
     * channels.
     */
    public void writes(int slot, boolean rotated, boolean positioned)
    {
        // Only an entity slot missing a channel is recorded; e.g. writes(s, true, false) stores
        // mask 1 (rotation), and smoothing at s then touches only the rotation.
        if (skeleton.isEntityBone(slot) && (!rotated || !positioned))
        {
            channelSlots = Arrays.copyOf(channelSlots, channelSlots.length + 1);
            channelMasks = Arrays.copyOf(channelMasks, channelMasks.length + 1);
            channelSlots[channelSlots.length - 1] = slot;
            channelMasks[channelMasks.length - 1] = (rotated ? ROTATION : 0) | (positioned ? POSITION : 0);
            return;
        }
    }

    /**
     * The channels recorded for the slot; both when none were recorded.
     */
    private int channels(int slot)
    {
        // Returns the mask of the first record for the slot, or BOTH when it was never recorded.
        for (int i = 0; i < channelSlots.length; i++)
        {
            if (channelSlots[i] == slot)
            {
                return channelMasks[i];
            }
        }
        return BOTH;
    }

    public boolean isEmpty()
    {
        // Recorded channel masks are not checked: they only route effects and never set anything
        // on their own.
        return smoothingSlots.length == 0 && defaultSmoothing == null && dynamicDefault == null && modeSlots.length == 0 && !snap && dynamicSlots.length == 0 && rotationSlots.length == 0 && positionSlots.length == 0;
    }

    /**
     * Runs on every call, so effects are written into the pose afresh each time; slots lists the
     * targets that the defaults and snap cover.
     */
    public void apply(Pose pose, int[] slots, ITriggerConditionContext context)
    {
        if (snap)
        {
            for (int slot : slots)
            {
                BoneTarget target = pose.get(slot);
                // On the positions route a non-entity slot snaps its entity offset instead of its
                // rotation or vector.
                if (positions && !skeleton.isEntityBone(slot))
                {
                    target.offsetMode = IVectorSink.Mode.SNAP;
                }
                else
                {
                    // Snaps whichever channels the slot carries; the vector only when the target has one.
                    int channels = positions ? POSITION : channels(slot);
                    if ((channels & ROTATION) != 0)
                    {
                        target.snap = true;
                    }
                    if ((channels & POSITION) != 0 && target.hasVector)
                    {
                        target.vectorMode = IVectorSink.Mode.SNAP;
                    }
                }
            }
        }
        // Defaults come first so that the named per-bone entries below overwrite them for their
        // own slots.
        if (defaultSmoothing != null)
        {
            for (int slot : slots)
            {
                smooth(pose, slot, defaultSmoothing);
            }
        }
        if (dynamicDefault != null)
        {
            // Evaluated once per apply() and used for every slot.
            float tau = dynamicDefault.get(context);
            for (int slot : slots)
            {
                smooth(pose, slot, tau);
            }
        }
        for (int i = 0; i < smoothingSlots.length; i++)
        {
            smooth(pose, smoothingSlots[i], smoothingValues[i]);
        }
        for (int i = 0; i < dynamicSlots.length; i++)
        {
            // Each named dynamic expression is evaluated on its own, after the static named
            // entries, so it wins over them for the same target.
            smooth(pose, dynamicSlots[i], dynamicValues[i].get(context));
        }
        // Rotation-only entries are ignored on the positions route, which carries no rotation
        // channel.
        if (!positions)
        {
            for (int i = 0; i < rotationSlots.length; i++)
            {
                applyRotationSmoothing(pose.get(rotationSlots[i]), rotationValues[i]);
            }
        }
        for (int i = 0; i < positionSlots.length; i++)
        {
            BoneTarget target = pose.get(positionSlots[i]);
            // Position-only entries pick the vector for entity slots and the offset otherwise,
            // whatever the route.
            if (skeleton.isEntityBone(positionSlots[i]))
            {
                applyVectorSmoothing(target, positionValues[i]);
            }
            else
            {
                applyOffsetSmoothing(target, positionValues[i]);
            }
        }
        for (int i = 0; i < modeSlots.length; i++)
        {
            // The mode goes to offsetMode on the positions route for non-entity slots and to
            // vectorMode everywhere else.
            if (positions && !skeleton.isEntityBone(modeSlots[i]))
            {
                pose.get(modeSlots[i]).offsetMode = modes[i];
            }
            else
            {
                pose.get(modeSlots[i]).vectorMode = modes[i];
            }
        }
    }

    /**
     * Applies a smoothing value to one slot, routed by channel: on the positions route a non-entity slot smooths the
     * entity offset; otherwise the slot's channels pick the rotation, the vector, or both. A one-component array
     * smooths the whole channel; a three-component array spreads its x/y/z axes over the vector components.
     */
    private void smooth(Pose pose, int slot, float[] value)
    {
        // For a mask of ROTATION only the rotation smoothing changes; any mask other than BOTH or
        // ROTATION falls to the vector branch.
        BoneTarget target = pose.get(slot);
        if (positions && !skeleton.isEntityBone(slot))
        {
            applyOffsetSmoothing(target, value);
            return;
        }
        int channels = positions ? POSITION : channels(slot);
        if (channels == BOTH)
        {
            applySmoothing(target, value);
        }
        else if (channels == ROTATION)
        {
            applyRotationSmoothing(target, value);
        }
        else
        {
            applyVectorSmoothing(target, value);
        }
    }

    private void smooth(Pose pose, int slot, float value)
    {
        // A NaN value, e.g. from a dynamic expression, leaves the target as it is.
        if (Float.isNaN(value))
        {
            return;
        }
        BoneTarget target = pose.get(slot);
        if (positions && !skeleton.isEntityBone(slot))
        {
            applyOffsetSmoothing(target, value);
            return;
        }
        int channels = positions ? POSITION : channels(slot);
        // Each channel is tested on its own bit, so BOTH sets the rotation and all three vector
        // axes to the same value.
        if ((channels & ROTATION) != 0)
        {
            target.smoothing = value;
        }
        if ((channels & POSITION) != 0)
        {
            target.vectorSmoothing.set(value, value, value);
        }
    }

    /**
     * Sets the rotation smoothing from the first component.
     */
    public static void applyRotationSmoothing(BoneTarget target, float[] value)
    {
        // An empty array or a NaN first component leaves the rotation smoothing unchanged.
        if (value.length >= 1 && !Float.isNaN(value[0]))
        {
            target.smoothing = value[0];
        }
    }

    /**
     * Sets the vector smoothing: per axis from a three-component array, or all three components alike from a single
     * value.
     */
    public static void applyVectorSmoothing(BoneTarget target, float[] value)
    {
        // An array of length 2 matches neither branch and changes nothing.
        if (value.length >= 3)
        {
            // A NaN axis leaves its component unchanged.
            if (!Float.isNaN(value[0]))
            {
                target.vectorSmoothing.x = value[0];
            }
            if (!Float.isNaN(value[1]))
            {
                target.vectorSmoothing.y = value[1];
            }
            if (!Float.isNaN(value[2]))
            {
                target.vectorSmoothing.z = value[2];
            }
        }
        else if (value.length == 1 && !Float.isNaN(value[0]))
        {
            target.vectorSmoothing.set(value[0], value[0], value[0]);
        }
    }

    /**
     * Sets the entity-offset smoothing: per axis from a three-component array, a single value spreads over the axes.
     */
    public static void applyOffsetSmoothing(BoneTarget target, float[] value)
    {
        // Unlike the vector form, a single value is handed to the scalar overload, which also
        // ignores NaN.
        if (value.length >= 3)
        {
            if (!Float.isNaN(value[0]))
            {
                target.offsetSmoothing.x = value[0];
            }
            if (!Float.isNaN(value[1]))
            {
                target.offsetSmoothing.y = value[1];
            }
            if (!Float.isNaN(value[2]))
            {
                target.offsetSmoothing.z = value[2];
            }
        }
        else if (value.length == 1)
        {
            applyOffsetSmoothing(target, value[0]);
        }
    }

    public static void applyOffsetSmoothing(BoneTarget target, float value)
    {
        if (!Float.isNaN(value))
        {
            target.offsetSmoothing.set(value, value, value);
        }
    }

    /**
     * Sets the all-channel smoothing: one value applies to both the rotation and the per-axis vector; a
     * three-component array spreads its x/y/z axes over the vector while the rotation takes the first component.
     */
    public static void applySmoothing(BoneTarget target, float[] value)
    {
        // E.g. [0.2, NaN, 0.5] sets vector x to 0.2 and z to 0.5, leaves y, and sets the rotation
        // to 0.2; a two-component array changes nothing.
        if (value.length >= 3)
        {
            // A NaN axis leaves its component unchanged.
            if (!Float.isNaN(value[0]))
            {
                target.vectorSmoothing.x = value[0];
            }
            if (!Float.isNaN(value[1]))
            {
                target.vectorSmoothing.y = value[1];
            }
            if (!Float.isNaN(value[2]))
            {
                target.vectorSmoothing.z = value[2];
            }
            if (!Float.isNaN(value[0]))
            {
                target.smoothing = value[0];
            }
        }
        else if (value.length == 1)
        {
            applySmoothing(target, value[0]);
        }
    }

    public static void applySmoothing(BoneTarget target, float value)
    {
        // Sets the rotation and all three vector axes alike; a NaN value leaves both untouched.
        if (!Float.isNaN(value))
        {
            target.smoothing = value;
            target.vectorSmoothing.set(value, value, value);
        }
    }
}
