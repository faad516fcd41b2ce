/*
 * Plays a keyframe clip on a skeleton, with one clip time per entity. The constructor flattens the
 * clip's bones into parallel arrays and checks them. It also reserves one float cell in the scope
 * for the time. onNodeStarted resets the time to 0, and advance moves it by delta times speed,
 * wrapping when the clip loops. apply samples each bone at the current time and blends the result
 * into the pose by alpha.
 */
package calnolor.mobends.core.kumo.pose;

import calnolor.mobends.core.animation.keyframe.Bone;
import calnolor.mobends.core.animation.keyframe.KeyframeAnimation;
import calnolor.mobends.core.kumo.expr.Expression;
import calnolor.mobends.core.kumo.expr.ExpressionScope;
import calnolor.mobends.core.kumo.expr.StateCells;
import calnolor.mobends.core.kumo.state.IKumoContext;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;
import calnolor.mobends.core.math.Quaternion;
import calnolor.mobends.core.math.vector.Vec3f;

import java.util.Map;

/**
 * Plays a keyframe clip through {@link ClipSampler}: each of its bones takes the sampled rotation (and position: an
 * entity bone's vector, a part's offset), blended in by the item's weight. The clip's time, in frames, is kept per
 * entity and restarts with the node.
 */
public class ClipPoseItem implements IPoseItem
{
    /**
     * These four arrays run in parallel: index i in each refers to the same clip bone, in the clip
     * map's iteration order.
     */
    private final int[] slots;
    private final Bone[] bones;
    private final boolean[] rotates;
    private final boolean[] positions;
    private final Skeleton skeleton;
    private final boolean step;
    private final boolean loop;
    /** Keyframes played per tick. */
    private final Expression speed;
    private final int frames;
    private final StateCells.Floats time;

    private final Quaternion rotation = new Quaternion();
    private final Vec3f position = new Vec3f();

    public ClipPoseItem(KeyframeAnimation clip, String name, ExpressionScope scope, Skeleton skeleton, Expression speed,
            boolean loop) throws MalformedKumoTemplateException
    {
        if (clip.bones == null)
        {
            throw new MalformedKumoTemplateException("The clip '" + name + "' has no 'bones'.");
        }
        int count = clip.bones.size();
        this.slots = new int[count];
        this.bones = new Bone[count];
        this.rotates = new boolean[count];
        this.positions = new boolean[count];
        int i = 0;
        for (Map.Entry<String, Bone> entry : clip.bones.entrySet())
        {
            slots[i] = skeleton.indexOf(entry.getKey());
            bones[i] = entry.getValue();
            if (bones[i] == null || bones[i].keyframes == null)
            {
                throw new MalformedKumoTemplateException("The clip '" + name + "' gives '" + entry.getKey() + "' no 'keyframes'.");
            }
            rotates[i] = bones[i].keysRotation();
            positions[i] = bones[i].keysPosition();
            i++;
        }
        this.skeleton = skeleton;
        // "step".equals works when interpolation is null; any value other than "step" means not
        // step.
        this.step = "step".equals(clip.interpolation);
        this.loop = loop;
        this.frames = ClipSampler.keyframeCount(clip);
        this.speed = speed;
        // One cell starting at 0. Each entity's state keeps its own time, while this item is
        // shared.
        this.time = StateCells.floats(scope, 1, 0);
    }

    /** The slots the clip moves. */
    public int[] slots()
    {
        return slots;
    }

    /** Records, for the item's effects, which channels each bone's keyframes carry. */
    public void describe(ItemEffects effects)
    {
        for (int i = 0; i < slots.length; i++)
        {
            effects.writes(slots[i], rotates[i], positions[i]);
        }
    }

    @Override
    public void apply(Pose pose, IKumoContext context, float alpha)
    {
        // The time is read once, so every bone samples the same frame.
        float t = time.get(context);
        for (int i = 0; i < slots.length; i++)
        {
            // When sampling fails, the bone's target is left exactly as the layers below made it.
            if (!ClipSampler.sample(bones[i], t, step, rotation, position))
            {
                continue;
            }
            BoneTarget target = pose.get(slots[i]);
            if (rotates[i])
            {
                // A slerp by alpha: 1 replaces the rotation so far, and 0 leaves it unchanged.
                PoseMath.slerp(target.rotation, rotation, alpha, target.rotation);
            }
            if (positions[i])
            {
                // Entity bones take the position as their vector and are flagged hasVector. Part
                // bones take it as their offset instead.
                if (skeleton.isEntityBone(slots[i]))
                {
                    PoseMath.lerp(target.vector, position, alpha, target.vector);
                    target.hasVector = true;
                }
                else
                {
                    PoseMath.lerp(target.offset, position, alpha, target.offset);
                }
            }
        }
    }

    @Override
    public void onNodeStarted(IKumoContext context)
    {
        time.set(context, 0);
    }

    @Override
    public void advance(IKumoContext context, float delta)
    {
        // For example, with speed 0.5 and delta 2, the time moves on by 1 frame.
        float t = time.get(context) + delta * speed.get(context);
        // A looping clip's last keyframe stands for its first, so it wraps after frames - 1.
        if (loop && frames > 1)
        {
            // For example, with frames = 5, a time of 4.5 becomes 0.5. A non-looping clip, or one
            // with 1 keyframe or fewer, is never wrapped.
            t %= frames - 1;
        }
        time.set(context, t);
    }
}
