/*
 * Fabric main entrypoint that hands start-up straight to the shared MoBends initialisation.
 */
package calnolor.mobends.fabric;

import calnolor.mobends.MoBends;

import net.fabricmc.api.ModInitializer;

public class MoBendsFabric implements ModInitializer
{
    @Override
    public void onInitialize()
    {
        MoBends.init();
    }
}
