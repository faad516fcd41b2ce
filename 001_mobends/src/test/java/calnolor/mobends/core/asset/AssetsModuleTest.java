/*
 * Drives AssetsModule against an ApiFixture serving a manifest and asset files, then checks what
 * lands in the config folder and what AssetModels reads. The first test runs two update rounds in
 * the background, pumping until a file or model shows up. The second checks how asset names
 * resolve to paths.
 */
package calnolor.mobends.core.asset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import calnolor.mobends.core.util.ApiFixture;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AssetsModuleTest
{
    /**
     * One textured face; model(UP) yields a model of one quad, and adding a down face yields two.
     */
    private static final String UP = "\"up\": {\"texture\": \"#t\"}";

    private static String model(String faces)
    {
        return "{\"textures\": {\"t\": \"hat\"}, \"elements\": [{\"to\": [8, 8, 8], \"faces\": {" + faces + "}}]}";
    }

    @Test
    void updatesWhatIsNewOrRoseAndKeepsNamesInTheFolder(@TempDir Path dir) throws Exception
    {
        ApiFixture api = new ApiFixture(dir);
        // Asset 3 names a path climbing out of the assets folder; it must not be written into the
        // config's mobends folder.
        api.data("assets/manifest.json", "{\"assets\": [{\"id\": 1, \"version\": 1, \"path\": \"hat/model.json\"},"
                + " {\"id\": 2, \"version\": 1, \"path\": \"hat.png\"}, {\"id\": 3, \"version\": 1, \"path\": \"../escape.json\"}]}");
        api.data("assets/files/hat/model.json", model(UP));
        api.data("assets/files/hat.png", "texture 1");
        AssetsModule.updateInBackground();
        // Pumps until the manifest is saved, which marks the round as done.
        ApiFixture.pump(() -> Files.exists(api.config.resolve("mobends/asset-manifest.json")));
        assertEquals(1, AssetModels.get("hat/model.json").quads().size());
        assertEquals("texture 1", Files.readString(AssetsModule.fileOf("hat.png")));
        assertFalse(Files.exists(api.config.resolve("mobends/escape.json")));

        // Second round: the model's version rises from 1 to 2 while the texture's stays at 1. Only
        // the model is fetched again, and the texture file keeps "texture 1" although the server
        // now serves "texture 2".
        api.data("assets/manifest.json", "{\"assets\": [{\"id\": 1, \"version\": 2, \"path\": \"hat/model.json\"},"
                + " {\"id\": 2, \"version\": 1, \"path\": \"hat.png\"}]}");
        api.data("assets/files/hat/model.json", model(UP + ", " + UP.replace("up", "down")));
        api.data("assets/files/hat.png", "texture 2");
        AssetsModule.updateInBackground();
        // The model cache is dropped after the update, so the new model is read.
        ApiFixture.pump(() -> AssetModels.get("hat/model.json").quads().size() == 2);
        assertEquals("texture 1", Files.readString(AssetsModule.fileOf("hat.png")));
        api.server.stop(0);
    }

    @Test
    void namesAreResolvedInsideTheFolderAndAbsoluteOnesRefused(@TempDir Path dir) throws Exception
    {
        AssetsModule.init(dir);
        // a/c/../b.png normalises to a/b.png under mobends/assets, given as an absolute path.
        assertEquals(dir.resolve("mobends/assets/a/b.png").toAbsolutePath(), AssetsModule.fileOf("a/c/../b.png"));
        // An absolute name is refused with an IOException rather than resolved.
        assertThrows(IOException.class, () -> AssetsModule.fileOf(dir.resolve("x.png").toAbsolutePath().toString()));
    }

}
