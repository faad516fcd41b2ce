package calnolor.mobends.core.env;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import calnolor.mobends.MoBends;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/// Where the mod's web API and its static API document live. `config/mobends/environment.json` may
/// name others, for example `{"apiBase": "http://127.0.0.1:8080", "staticApi":
/// "http://127.0.0.1:8080/static-api.json"}`; read once at start, before any request.
public final class EnvironmentModule
{
    public static final String DEFAULT_API_BASE = "https://modproject.example";

    private static final URI DEFAULT_STATIC_API = URI.create("https://resources.example/static-api.json");

    private static String apiBase = DEFAULT_API_BASE;
    private static URI staticApi = DEFAULT_STATIC_API;

    private EnvironmentModule()
    {
    }

    public static void load(Path configDir)
    {
        apiBase = DEFAULT_API_BASE;
        staticApi = DEFAULT_STATIC_API;
        Path file = configDir.resolve("mobends").resolve("environment.json");
        if (!Files.isRegularFile(file))
        {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8))
        {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            if (json.has("apiBase"))
            {
                // A trailing slash would double the one the API paths start with.
                apiBase = json.get("apiBase").getAsString().replaceAll("/+$", "");
            }
            if (json.has("staticApi"))
            {
                staticApi = URI.create(json.get("staticApi").getAsString());
            }
        }
        catch (IOException | RuntimeException e)
        {
            MoBends.LOGGER.warn("Couldn't read {}: {}", file, e.toString());
        }
    }

    /// The API base without a trailing slash; API paths are appended to it.
    public static String apiBase()
    {
        return apiBase;
    }

    /// The static API document the web links read their destinations from.
    public static URI staticApi()
    {
        return staticApi;
    }
}
