package calnolor.mobends.core.kumo.state.template;

import java.util.List;

/**
 * The bones a layer animates, given as a list of bone names.
 */
public class ArmatureMask
{
    public final List<String> bones;

    public ArmatureMask(List<String> bones)
    {
        this.bones = bones;
    }
}
