/*
 * NeoForge entry point that records the loader name, then runs the shared startup.
 */
package net.dorrotix.kriforfab;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(Constants.MOD_ID)
public class KriforfabNeoForge {
    
    public KriforfabNeoForge(IEventBus eventBus) {
        // Assigned before CommonClass.init runs, so its log line reports this loader.
        Constants.MOD_LOADER = "NeoForge";

        CommonClass.init();
    }
}
