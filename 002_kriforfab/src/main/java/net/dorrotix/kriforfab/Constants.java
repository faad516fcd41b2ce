/*
 * Holds the mod's id, display name, loader name and a shared logger.
 */
package net.dorrotix.kriforfab;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Constants {
    public static final String MOD_ID = "kriforfab";
    public static final String MOD_NAME = "Kriforfab";
    // set by the loader-specific entry point
    public static String MOD_LOADER = "NeoForge";

    /**
     * Named by MOD_NAME, so log output carries the display name rather than the id.
     */
    public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);
}
