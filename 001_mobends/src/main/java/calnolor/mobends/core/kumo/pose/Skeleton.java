package calnolor.mobends.core.kumo.pose;

import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bones an animator is bound against, by name and slot. The entity's own bones, root and center, take slots 0
 * and 1; the model's bones follow in the order given.
 */
public class Skeleton
{
    public static final String ROOT = "root";
    public static final String CENTER = "center";

    private final String[] names;
    private final Map<String, Integer> slots = new HashMap<>();

    public Skeleton(List<String> bones)
    {
        names = new String[bones.size() + 2];
        names[0] = ROOT;
        names[1] = CENTER;
        for (int i = 0; i < bones.size(); i++)
        {
            names[i + 2] = bones.get(i);
        }
        for (int i = names.length - 1; i >= 0; i--)
        {
            slots.put(names[i], i);
        }
    }

    public static boolean isEntityBone(String name)
    {
        return ROOT.equals(name) || CENTER.equals(name);
    }

    public boolean isEntityBone(int slot)
    {
        return slot < 2;
    }

    /**
     * @throws MalformedKumoTemplateException when the skeleton has no such bone
     */
    public int indexOf(String name) throws MalformedKumoTemplateException
    {
        Integer slot = slots.get(name);
        if (slot == null)
        {
            throw new MalformedKumoTemplateException("There is no bone named '" + name + "'.");
        }
        return slot;
    }

    public int size()
    {
        return names.length;
    }

    public String name(int slot)
    {
        return names[slot];
    }
}
