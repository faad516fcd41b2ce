/*
 * One keyframe's optional channels; a null array means the keyframe leaves that channel unset.
 */
package calnolor.mobends.core.animation.keyframe;

import javax.annotation.Nullable;

public class Keyframe
{

    @Nullable
    public float[] position;
    @Nullable
    public float[] rotation;

}
