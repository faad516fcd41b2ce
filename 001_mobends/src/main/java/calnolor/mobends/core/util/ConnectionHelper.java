package calnolor.mobends.core.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import calnolor.mobends.MoBends;
import calnolor.mobends.core.env.EnvironmentModule;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;

/// Requests to the web API (paths are appended to [EnvironmentModule#apiBase]) and the
/// threads they run on. A non-2xx reply throws [ApiErrorException].
public final class ConnectionHelper
{
    public static final Gson GSON = new Gson();

    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .build();

    private ConnectionHelper()
    {
    }

    /// Runs the work on a background thread of its own; an exception it lets out is logged.
    public static void runInBackground(String task, Runnable work)
    {
        Thread.ofPlatform().daemon().name("Mo' Bends " + task).start(() ->
        {
            try
            {
                work.run();
            }
            catch (RuntimeException e)
            {
                MoBends.LOGGER.error("The background task '{}' failed", task, e);
            }
        });
    }

    public static void onRenderThread(Runnable work)
    {
        Minecraft.getInstance().execute(work);
    }

    public static <T> @Nullable T post(String apiPath, JsonObject body, Class<T> type) throws IOException
    {
        return send(api(apiPath).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())), type);
    }

    /// Sends a body-less request with the token as a bearer, or without authorization when null.
    public static <T> @Nullable T sendAuthorized(String method, String apiPath, @Nullable String token, Class<T> type)
            throws IOException
    {
        HttpRequest.Builder request = api(apiPath).method(method, HttpRequest.BodyPublishers.noBody());
        if (token != null)
        {
            request.header("Authorization", "Bearer " + token);
        }
        return send(request, type);
    }

    public static byte[] download(URI uri) throws IOException
    {
        return exchange(HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(60)).GET());
    }

    private static HttpRequest.Builder api(String apiPath)
    {
        return HttpRequest.newBuilder(URI.create(EnvironmentModule.apiBase() + apiPath))
                .timeout(Duration.ofSeconds(30))
                .header("Accept", "application/json");
    }

    private static <T> @Nullable T send(HttpRequest.Builder request, Class<T> type) throws IOException
    {
        byte[] reply = exchange(request);
        // Void.class asks for no reply body; an empty body reads as null.
        return type == Void.class ? null : GSON.fromJson(new String(reply, StandardCharsets.UTF_8), type);
    }

    private static byte[] exchange(HttpRequest.Builder request) throws IOException
    {
        HttpResponse<byte[]> response;
        try
        {
            response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted", e);
        }
        int status = response.statusCode();
        if (status / 100 != 2)
        {
            throw new ApiErrorException(status, errorOf(response.body()));
        }
        return response.body();
    }

    /// The reply's "error" code, or null when the body is no object with one.
    private static @Nullable String errorOf(byte[] body)
    {
        try
        {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            JsonElement error = json.isJsonObject() ? json.getAsJsonObject().get("error") : null;
            return error != null && error.isJsonPrimitive() ? error.getAsString() : null;
        }
        catch (RuntimeException e)
        {
            // Not JSON: no code.
            return null;
        }
    }
}
