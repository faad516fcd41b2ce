package calnolor.mobends.core.asset;

import calnolor.mobends.MoBends;
import calnolor.mobends.core.util.ConnectionHelper;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Keeps the downloadable assets (accessory models and textures) in
 * {@code config/mobends/assets}, and the manifest they were downloaded by in
 * {@code config/mobends/asset-manifest.json}.
 */
public final class AssetsModule
{
    private static @Nullable Path folder;
    private static @Nullable Path manifestFile;

    public static void init(Path configDir)
    {
        folder = configDir.resolve("mobends").resolve("assets").toAbsolutePath().normalize();
        manifestFile = configDir.resolve("mobends").resolve("asset-manifest.json");
    }

    /// The asset's file, refused when the name would lead out of the asset folder.
    public static Path fileOf(String name) throws IOException
    {
        if (folder == null)
        {
            throw new IOException("The assets module has not started");
        }
        Path file = folder.resolve(name).normalize();
        if (!file.startsWith(folder) || file.equals(folder))
        {
            throw new IOException("Not a file in the asset folder: " + name);
        }
        return file;
    }

    /**
     * Fetches the API's manifest, downloads every asset that is new or whose version
     * rose, saves the manifest, and has the model and texture caches dropped.
     */
    public static void updateInBackground()
    {
        ConnectionHelper.runInBackground("assets", () ->
        {
            try
            {
                update();
            }
            catch (IOException | RuntimeException e)
            {
                MoBends.LOGGER.warn("Couldn't update the assets: {}", e.toString());
            }
        });
    }

    private static void update() throws IOException
    {
        AssetManifest remote = ConnectionHelper.sendAuthorized("GET", "/api/assets/manifest", null, AssetManifest.class);
        if (remote == null || manifestFile == null)
        {
            return;
        }
        List<AssetManifest.AssetDefinition> failed = new ArrayList<>();
        int downloaded = 0;
        for (AssetManifest.AssetDefinition asset : AssetManifest.getAssetsToUpdate(readLocalManifest(), remote))
        {
            try
            {
                Path file = fileOf(asset.path());
                byte[] bytes = ConnectionHelper.download(URI.create(remote.baseUrl() + asset.path()));
                Files.createDirectories(file.getParent());
                Files.write(file, bytes);
                downloaded++;
            }
            catch (IOException | RuntimeException e)
            {
                MoBends.LOGGER.warn("Couldn't download the asset {}: {}", asset.path(), e.toString());
                failed.add(asset);
            }
        }
        // Failed assets stay out of the saved manifest, so the next update tries them again.
        AssetManifest saved = new AssetManifest(remote.baseUrl(),
            remote.assets().stream().filter(asset -> !failed.contains(asset)).toList());
        Files.createDirectories(manifestFile.getParent());
        try (Writer writer = Files.newBufferedWriter(manifestFile, StandardCharsets.UTF_8))
        {
            ConnectionHelper.GSON.toJson(saved, writer);
        }
        if (downloaded > 0)
        {
            MoBends.LOGGER.info("Downloaded {} asset(s)", downloaded);
            ConnectionHelper.onRenderThread(() ->
            {
                AssetModels.clearCache();
                AssetTextures.clearCache();
            });
        }
    }

    /// The manifest of the last update, or null if there is none that can be read.
    private static @Nullable AssetManifest readLocalManifest()
    {
        if (manifestFile == null || !Files.isRegularFile(manifestFile))
        {
            return null;
        }
        try (Reader reader = Files.newBufferedReader(manifestFile, StandardCharsets.UTF_8))
        {
            return ConnectionHelper.GSON.fromJson(reader, AssetManifest.class);
        }
        catch (IOException | RuntimeException e)
        {
            MoBends.LOGGER.warn("Couldn't read {}: {}", manifestFile, e.toString());
            return null;
        }
    }

    private AssetsModule() {}
}
