/*
 * Logs the mod name and the loader that was recorded for this run.
 */
package net.dorrotix.kriforfab;

public class CommonClass {
    public static void init() {
        Constants.LOG.info("{} set up on {}", Constants.MOD_NAME, Constants.MOD_LOADER);
    }
}
