/*
 * One bone's keyframe track; each check scans all keyframes for one that sets that channel, where
 * a null array means unset, and needs keyframes to be non-null.
 */
package calnolor.mobends.core.animation.keyframe;

import java.util.List;

public class Bone
{

    public List<Keyframe> keyframes;

    public boolean keysRotation()
    {
        for (Keyframe kf : keyframes)
        {
            if (kf.rotation != null) return true;
        }

        return false;
    }

    public boolean keysPosition()
    {
        for (Keyframe kf : keyframes)
        {
            if (kf.position != null) return true;
        }

        return false;
    }

}
