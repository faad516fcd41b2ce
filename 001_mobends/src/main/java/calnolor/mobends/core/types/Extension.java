package calnolor.mobends.core.types;

import calnolor.mobends.core.kumo.option.OptionSet;

import net.minecraft.resources.Identifier;

/**
 * Something added to a model definition from elsewhere, with the options it offers.
 */
public record Extension(Identifier getId, OptionSet getOptions)
{
}
