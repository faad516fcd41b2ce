package calnolor.mobends.standard;

import calnolor.mobends.core.addon.IAddon;
import calnolor.mobends.core.client.definition.DefinedLayers;
import calnolor.mobends.core.client.event.KeyboardHandler;

/**
 * The built-in addon, registered first under "mobends": the layer kinds model definitions can
 * declare, and the key binding of the menu.
 */
public class DefaultAddon implements IAddon
{
    @Override
    public void onClientCoreCreated()
    {
        // Known ids, so declaring them raises no warning; the layer classes they cover come with
        // the render hooks.
        DefinedLayers.register(DefinedLayers.ARMOR, null);
        DefinedLayers.register(DefinedLayers.HELD_ITEM, null);
        DefinedLayers.register(DefinedLayers.CUSTOM_HEAD, null);
        DefinedLayers.register(DefinedLayers.CAPE, null);
        DefinedLayers.register(DefinedLayers.ELYTRA, null);
        DefinedLayers.register(DefinedLayers.ACCESSORIES, null);
        KeyboardHandler.register();
    }
}
