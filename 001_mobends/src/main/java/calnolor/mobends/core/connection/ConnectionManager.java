/*
 * Logs the web API base from EnvironmentModule and the mod file path it was given, which may be
 * null.
 */
package calnolor.mobends.core.connection;

import calnolor.mobends.MoBends;
import calnolor.mobends.core.env.EnvironmentModule;

import java.nio.file.Path;

import javax.annotation.Nullable;

/// Starts the client's connections to the web API.
public final class ConnectionManager
{
    private ConnectionManager()
    {
    }

    public static void init(@Nullable Path modFile)
    {
        MoBends.LOGGER.info("Web API at {} (mod file {})", EnvironmentModule.apiBase(), modFile);
    }
}
