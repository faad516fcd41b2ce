/*
 * Fetches accessory details from a local HTTP server and checks that preview settings set on a
 * player decide its trail colour until they are cleared.
 */
package calnolor.mobends.core.supporters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import calnolor.mobends.core.util.ApiFixture;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.player.RemotePlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SupporterContentTest
{
    @Test
    void thePreviewOverridesThePlayersOwnAccessories(@TempDir Path dir) throws Exception
    {
        ApiFixture api = new ApiFixture(dir);
        api.data("accessories.json", "{\"sword_trail\": {\"displayName\": \"Sword trail\", \"defaultColor\": 255}}");
        // The fetch finishes on queued render-thread tasks, which pump runs until the fetch
        // reports that it is done.
        SupporterContent.fetchAccessoryDetails();
        ApiFixture.pump(() -> !SupporterContent.isFetchingAccessories());

        RemotePlayer player = new RemotePlayer();
        SupporterContent.setPreviewAccessories(player, Map.of("sword_trail", new AccessorySettings(true, false, null)));
        // The preview settings name no colour, so the accessory's default colour, 255, from the
        // fetched details applies.
        assertEquals(255, SupporterContent.getTrailColorFor(player));
        SupporterContent.setPreviewAccessories(player, null);
        // Once the preview is cleared, the player has no accessories of its own and gets 0xFFFFFF.
        assertEquals(0xFFFFFF, SupporterContent.getTrailColorFor(player));
        // Stops the server with no delay.
        api.server.stop(0);
    }
}
