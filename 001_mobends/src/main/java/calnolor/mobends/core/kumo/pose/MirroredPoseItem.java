package calnolor.mobends.core.kumo.pose;

import calnolor.mobends.core.kumo.state.IKumoContext;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;

import java.util.ArrayList;
import java.util.List;

/**
 * An item run in the mirrored frame: the pose and the layers beneath are mirrored into a scratch stack, the item
 * runs there, and the result is mirrored back over the pose.
 */
public class MirroredPoseItem implements IPoseItem
{
    private final IPoseItem item;
    private final LayerMirror mirror;
    private final Skeleton skeleton;
    private final boolean flip;

    /**
     * A mirror pose per layer depth, kept across frames so the mirror pass reuses them.
     */
    private final List<Pose> scratch = new ArrayList<>();

    public MirroredPoseItem(IPoseItem item, LayerMirror mirror, Skeleton skeleton, boolean flip)
    {
        this.item = item;
        this.mirror = mirror;
        this.skeleton = skeleton;
        this.flip = flip;
    }

    @Override
    public void apply(Pose pose, IKumoContext context, float alpha) throws MalformedKumoTemplateException
    {
        // With the mirror inactive, the item runs on the pose directly and no scratch pose is
        // touched.
        if (!mirror.isActive(context))
        {
            item.apply(pose, context, alpha);
            return;
        }

        int[] pairing = mirror.pairing();

        // Scratch index 0 holds the top pose. Deeper layers take indices 1, 2, and so on, in
        // getBelow() order.
        Pose mirrored = mirrorOf(0, pose, pairing);
        Pose cursor = mirrored;
        int index = 1;

        for (Pose layer = pose.getBelow(); layer != null; layer = layer.getBelow())
        {
            Pose mirroredLayer = mirrorOf(index++, layer, pairing);

            cursor.setBelow(mirroredLayer);
            cursor = mirroredLayer;
        }
        // Cuts the chain, so a scratch pose that was deeper in an earlier, taller stack does not
        // stay linked below.
        cursor.setBelow(null);

        item.apply(mirrored, context, alpha);

        // Mirrored back with the same pairing and flip that built the scratch stack.
        pose.mirrorFrom(mirrored, pairing, flip);
    }

    /**
     * The mirror stack's pose for a depth, reused across frames and refilled by mirrorFrom(); a pose that is too small
     * or whose base flag no longer matches the source's is replaced.
     */
    private Pose mirrorOf(int index, Pose source, int[] pairing)
    {
        Pose scratch = index < this.scratch.size() ? this.scratch.get(index) : null;

        // A larger pose with a matching base flag is kept, so the scratch list only grows.
        if (scratch == null || scratch.size() < source.size() || scratch.isBase() != source.isBase())
        {
            scratch = new Pose(skeleton, source.isBase());

            if (index < this.scratch.size())
            {
                this.scratch.set(index, scratch);
            }
            else
            {
                this.scratch.add(scratch);
            }
        }

        scratch.mirrorFrom(source, pairing, flip);

        return scratch;
    }

    @Override
    public float getDuration()
    {
        return item.getDuration();
    }

    @Override
    public void onNodeStarted(IKumoContext context)
    {
        item.onNodeStarted(context);
    }

    @Override
    public void advance(IKumoContext context, float delta)
    {
        item.advance(context, delta);
    }
}
