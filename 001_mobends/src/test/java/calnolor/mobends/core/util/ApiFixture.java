/*
 * Starts a local HTTP server over a data folder and points the mod's environment, account and
 * asset modules at it through a config folder. Code under test then fetches from files that a test
 * writes with data. pump drives the render thread's task queue until an asynchronous result
 * arrives.
 */
package calnolor.mobends.core.util;

import calnolor.mobends.core.asset.AssetsModule;
import calnolor.mobends.core.connection.MoBendsAccount;
import calnolor.mobends.core.env.EnvironmentModule;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import mobends.apistandin.ApiStandIn;

import net.minecraft.client.Minecraft;

/// The API stand-in on a free port over `dir/api`; the config readers on `dir/config`, pointed at it.
public final class ApiFixture
{
    public final Path data;
    public final Path config;
    /**
     * Callers stop this server when done; nothing in the fixture stops it.
     */
    public final HttpServer server;

    public ApiFixture(Path dir) throws IOException
    {
        this.data = dir.resolve("api");
        this.config = dir.resolve("config");
        // Port 0 lets the system choose a free port, which is read back below from the server's
        // address.
        this.server = ApiStandIn.start(0, this.data);
        Files.createDirectories(this.config.resolve("mobends"));
        String base = "http://127.0.0.1:" + this.server.getAddress().getPort();
        // apiBase and staticApi both point at the server on the loopback address. The file must
        // exist before EnvironmentModule.load reads it.
        Files.writeString(this.config.resolve("mobends/environment.json"),
                "{\"apiBase\": \"" + base + "\", \"staticApi\": \"" + base + "/static-api.json\"}");
        EnvironmentModule.load(this.config);
        // The account and asset modules are initialised after the environment is loaded, from the
        // same config folder.
        MoBendsAccount.init(this.config);
        AssetsModule.init(this.config);
    }

    /// Writes a file of the stand-in's data folder.
    public void data(String path, String text) throws IOException
    {
        // Creates the parent folders first so nested paths can be written.
        Files.createDirectories(this.data.resolve(path).getParent());
        Files.writeString(this.data.resolve(path), text);
    }

    /// Runs the render thread's tasks until the condition holds.
    public static void pump(BooleanSupplier done) throws InterruptedException
    {
        // Polls every 10 ms for up to 10 seconds, running the queued tasks before each check; on
        // timeout it fails with an AssertionError.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10))
        {
            Minecraft.getInstance().runAllTasks();
            if (done.getAsBoolean())
            {
                return;
            }
        }
        throw new AssertionError("Timed out");
    }
}
