package calnolor.mobends.core.types;

import calnolor.mobends.core.kumo.option.OptionSet;

import net.minecraft.resources.Identifier;

/**
 * A kind of animated entity a model definition stands for, with the options it offers.
 */
public record EntityType(Identifier getId, OptionSet getOptions)
{
}
