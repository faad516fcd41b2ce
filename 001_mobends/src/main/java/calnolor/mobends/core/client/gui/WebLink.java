package calnolor.mobends.core.client.gui;

import com.google.gson.JsonParseException;
import com.mojang.blaze3d.Blaze3D;

import calnolor.mobends.MoBends;
import calnolor.mobends.core.env.EnvironmentModule;
import calnolor.mobends.core.util.ConnectionHelper;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A handful of destinations looked up in a static API document rather than baked into
 * the jar, each with a fallback for when the document can't be read.
 */
public final class WebLink
{
    public static final WebLink EDITOR = new WebLink(
            "officialAnimationEditorUrl",
            api -> api.officialAnimationEditorUrl,
            "https://modproject.example/roadmap"
    );

    public static final WebLink SUPPORT = new WebLink(
            "supportUrl",
            api -> api.supportUrl,
            "https://modproject.example"
    );

    public static final WebLink ACCOUNT = new WebLink(
            "accountUrl",
            api -> api.accountUrl,
            "https://modproject.example"
    );

    /**
     * Names the entry only in the background task label and the log messages; the lookup itself
     * goes through urlOf.
     */
    private final String key;
    private final Function<StaticApi, String> urlOf;
    private final String fallbackUrl;

    private WebLink(String key, Function<StaticApi, String> urlOf, String fallbackUrl)
    {
        this.key = key;
        this.urlOf = urlOf;
        this.fallbackUrl = fallbackUrl;
    }

    public String fallbackUrl()
    {
        return this.fallbackUrl;
    }

    /**
     * Resolves the destination off the render thread and hands it back on it.
     */
    public void fetch(Consumer<String> onUrl)
    {
        // Nothing is cached, so every call downloads and parses the static API again.
        ConnectionHelper.runInBackground("link: " + this.key, () -> {
            String url = this.read();
            // The url is never null here, because read() always falls back.
            ConnectionHelper.onRenderThread(() -> onUrl.accept(url));
        });
    }

    public void open()
    {
        this.fetch(url -> Blaze3D.openUri(URI.create(url)));
    }

    /**
     * Returns the fallback URL when the static API can't be read or has no usable entry.
     */
    private String read()
    {
        try {
            String json = new String(ConnectionHelper.download(EnvironmentModule.staticApi()), StandardCharsets.UTF_8);
            StaticApi api = ConnectionHelper.GSON.fromJson(json, StaticApi.class);
            // Gson yields null for an empty document, so the entry is read only from a parsed
            // object.
            String url = api == null ? null : this.urlOf.apply(api);

            // Only ever open https destinations - the document must not be able to aim the
            // player's default browser at anything else.
            if (url != null && url.startsWith("https://")) {
                return url;
            }

            // Reached when the entry is missing or isn't an https URL.
            MoBends.LOGGER.warn("The static API has no usable {}: {}", this.key, url);
        }
        catch (IOException | JsonParseException e) {
            MoBends.LOGGER.warn("Couldn't read the static API ({}), opening {}", e.toString(), this.fallbackUrl);
        }

        return this.fallbackUrl;
    }

    // Filled in by Gson
    private static final class StaticApi
    {
        String officialAnimationEditorUrl;
        String supportUrl;
        String accountUrl;
    }
}
