package calnolor.mobends.standard;

import calnolor.mobends.core.addon.IAddon;
import calnolor.mobends.core.client.definition.DefinedLayers;
import calnolor.mobends.core.client.event.KeyboardHandler;
import calnolor.mobends.standard.client.renderer.entity.layers.PlayerAccessoriesLayer;

import net.minecraft.client.renderer.entity.layers.CapeLayer;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.WingsLayer;

/**
 * The built-in addon, registered first under "mobends": the layer kinds model definitions can
 * declare, and the key binding of the menu.
 */
public class DefaultAddon implements IAddon
{
    @Override
    public void onClientCoreCreated()
    {
        // Each kind covers the layer class whose draws it moves onto the bent bones.
        DefinedLayers.register(DefinedLayers.ARMOR, HumanoidArmorLayer.class);
        DefinedLayers.register(DefinedLayers.HELD_ITEM, ItemInHandLayer.class);
        DefinedLayers.register(DefinedLayers.CUSTOM_HEAD, CustomHeadLayer.class);
        DefinedLayers.register(DefinedLayers.CAPE, CapeLayer.class);
        DefinedLayers.register(DefinedLayers.ELYTRA, WingsLayer.class);
        DefinedLayers.register(DefinedLayers.ACCESSORIES, PlayerAccessoriesLayer.class);
        KeyboardHandler.register();
    }
}
