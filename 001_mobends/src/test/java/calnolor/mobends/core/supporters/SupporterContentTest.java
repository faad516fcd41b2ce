package calnolor.mobends.core.supporters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import calnolor.mobends.core.util.ApiFixture;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.player.RemotePlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SupporterContentTest
{
    @Test
    void listsTheAccessoriesLockedAndPreviewsTheSelectedOne(@TempDir Path dir) throws Exception
    {
        ApiFixture api = new ApiFixture(dir);
        api.data("accessories.json", "{\"crown\": {\"displayName\": \"Crown\", \"parts\": [{\"bindPoint\": {\"bone\": \"head\"}}]},"
                + " \"sword_trail\": {\"displayName\": \"Sword trail\", \"defaultColor\": 255}}");
        // The player's own file claims the crown; the stand-in still answers locked.
        api.data("players/Player.json", "{\"crown\": {\"unlocked\": true, \"color\": 65280}}");
        SupporterContent.fetchAccessoryDetails();
        ApiFixture.pump(() -> !SupporterContent.isFetchingAccessories());
        assertEquals(Set.of("crown", "sword_trail"), SupporterContent.getAccessories().keySet());
        assertEquals("head", SupporterContent.getAccessories().get("crown").parts().get(0).bindPoint().bone());

        RemotePlayer player = new RemotePlayer();
        SupporterContent.forgetPlayer("Player");
        Map<String, AccessorySettings> pending = SupporterContent.getAccessorySettingsMapFor(player);
        ApiFixture.pump(() -> SupporterContent.getAccessorySettingsMapFor(player) != pending);
        AccessorySettings crown = SupporterContent.getAccessorySettingsMapFor(player).get("crown");
        assertFalse(crown.unlocked() || crown.isShown());
        assertEquals(0xFFFFFF, SupporterContent.getTrailColorFor(player));

        SupporterContent.setPreviewAccessories(player, Map.of("sword_trail", new AccessorySettings(true, false, null)));
        assertEquals(255, SupporterContent.getTrailColorFor(player));
        SupporterContent.setPreviewAccessories(player, null);
        assertEquals(0xFFFFFF, SupporterContent.getTrailColorFor(player));
        api.server.stop(0);
    }
}
