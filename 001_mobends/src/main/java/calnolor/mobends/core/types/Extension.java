package calnolor.mobends.core.types;

import calnolor.mobends.core.kumo.option.OptionSet;

import net.minecraft.resources.Identifier;

/**
 * Something added to a model definition from elsewhere, with the options it offers.
 */
public final class Extension
{
    private final Identifier id;
    private final OptionSet options;

    public Extension(Identifier id, OptionSet options)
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
