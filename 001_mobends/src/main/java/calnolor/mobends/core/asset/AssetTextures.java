package calnolor.mobends.core.asset;

import com.mojang.blaze3d.platform.NativeImage;

import calnolor.mobends.MoBends;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * Hands out registered textures, loading each png from the asset directory once.
 */
public final class AssetTextures
{
    /**
     * Failures are stored as empty, so a bad png is tried once until clearCache.
     */
    private static final Map<String, Optional<Identifier>> TEXTURES = new HashMap<>();

    /// A texture id for the png, registering it on first use, or null (after
    /// logging the reason) if it can't be read.
    @Nullable
    public static Identifier get(String fileName)
    {
        return TEXTURES.computeIfAbsent(fileName, AssetTextures::load).orElse(null);
    }

    private static Optional<Identifier> load(String fileName)
    {
        // Reject file names that don't make a valid identifier path.
        Identifier id = Identifier.tryBuild(MoBends.MOD_ID, "assets/" + fileName);
        // tryBuild returns null for names with characters an identifier path doesn't allow, such
        // as spaces or upper case.
        if (id == null)
        {
            MoBends.LOGGER.warn("Not an asset texture: {}", fileName);
            return Optional.empty();
        }
        try (InputStream in = Files.newInputStream(AssetsModule.fileOf(fileName)))
        {
            // Only IOException is caught. Any other exception propagates, and computeIfAbsent then
            // stores nothing for that name.
            NativeImage image = NativeImage.read(in);
            Minecraft.getInstance().getTextureManager().register(id,
                new DynamicTexture(id::toString, image));
            return Optional.of(id);
        }
        catch (IOException e)
        {
            MoBends.LOGGER.warn("Couldn't read the asset texture {}: {}", fileName, e.toString());
            return Optional.empty();
        }
    }

    /// Releases and drops the cached textures, for when asset files may have changed on disk.
    static void clearCache()
    {
        // Only registered ids are released; failed entries are just dropped and get retried on the
        // next get.
        for (Optional<Identifier> id : TEXTURES.values())
        {
            id.ifPresent(Minecraft.getInstance().getTextureManager()::release);
        }
        TEXTURES.clear();
    }

    private AssetTextures() {}
}
