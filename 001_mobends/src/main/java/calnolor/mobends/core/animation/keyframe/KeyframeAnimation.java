/*
 * Animation data keyed by bone name, with a format version, an optional boxed duration, an
 * interpolation name and times.
 */
package calnolor.mobends.core.animation.keyframe;

import java.util.Map;

public class KeyframeAnimation
{

    public static final int FORMAT_VERSION = 2;

    public int formatVersion;
    public Map<String, Bone> bones;

    public Float duration;

    public String interpolation;

    public float[] times;
}
