package calnolor.mobends.core.types;

import calnolor.mobends.core.kumo.option.OptionSet;

import net.minecraft.resources.Identifier;

/**
 * A kind of animated entity a model definition stands for, with the options it offers.
 */
public final class EntityType
{
    private final Identifier id;
    private final OptionSet options;

    public EntityType(Identifier id, OptionSet options)
    {
        this.id = id;
        this.options = options;
    }

    public Identifier getId()
    {
        return id;
    }

    public OptionSet getOptions()
    {
        return options;
    }
}
