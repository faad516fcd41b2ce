package calnolor.mobends.core.supporters;

import calnolor.mobends.MoBends;
import calnolor.mobends.core.util.ConnectionHelper;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/// The supporter accessories the API describes, and each player's settings of them, fetched in
/// the background. Everything here is read and changed on the render thread.
public final class SupporterContent
{
    private static final String SWORD_TRAIL = "sword_trail";

    private static Map<String, AccessoryDetails> accessories = Map.of();
    private static boolean fetchingAccessories;
    private static int accessoryDetailsRevision;

    /// Settings by player name; a player's entry stays empty while it is fetched, or if that failed.
    private static final Map<String, Map<String, AccessorySettings>> players = new HashMap<>();
    private static final Map<LivingEntity, Map<String, AccessorySettings>> previews = new WeakHashMap<>();

    private SupporterContent()
    {
    }

    public static void fetchAccessoryDetails()
    {
        if (fetchingAccessories)
        {
            return;
        }
        fetchingAccessories = true;
        ConnectionHelper.runInBackground("supporter accessories", () ->
        {
            Map<String, AccessoryDetails> fetched = null;
            try
            {
                DetailsReply reply = ConnectionHelper.sendAuthorized("GET", "/api/supporters/accessories", null,
                        DetailsReply.class);
                fetched = reply == null || reply.accessories == null ? Map.of()
                        : Collections.unmodifiableMap(reply.accessories);
            }
            catch (IOException | RuntimeException e)
            {
                MoBends.LOGGER.warn("Couldn't fetch the supporter accessories: {}", e.toString());
            }
            Map<String, AccessoryDetails> result = fetched;
            ConnectionHelper.onRenderThread(() ->
            {
                fetchingAccessories = false;
                // A failed fetch keeps what was there.
                if (result != null)
                {
                    accessories = result;
                    accessoryDetailsRevision++;
                }
            });
        });
    }

    public static Map<String, AccessoryDetails> getAccessories()
    {
        return accessories;
    }

    public static boolean isFetchingAccessories()
    {
        return fetchingAccessories;
    }

    /// Counts the fetches that replaced the accessory details.
    public static int getAccessoryDetailsRevision()
    {
        return accessoryDetailsRevision;
    }

    /// Drops what is kept about the player, so the next lookup asks the API again.
    public static void forgetPlayer(String name)
    {
        players.remove(name);
    }

    /// The entity's settings by accessory key: a preview override if one is set, else the
    /// player's fetched settings (empty until they arrive, and for entities that aren't players).
    public static Map<String, AccessorySettings> getAccessorySettingsMapFor(LivingEntity entity)
    {
        Map<String, AccessorySettings> preview = previews.get(entity);
        if (preview != null)
        {
            return preview;
        }
        if (!(entity instanceof Player player))
        {
            return Map.of();
        }
        String name = player.getGameProfile().name();
        Map<String, AccessorySettings> settings = players.get(name);
        if (settings == null)
        {
            settings = Map.of();
            players.put(name, settings);
            fetchPlayer(name);
        }
        return settings;
    }

    /// Shows the given settings on the entity instead of its own, or its own again when null.
    public static void setPreviewAccessories(LivingEntity entity, @Nullable Map<String, AccessorySettings> settings)
    {
        if (settings == null)
        {
            previews.remove(entity);
        }
        else
        {
            previews.put(entity, settings);
        }
    }

    /// The sword trail's color: the entity's own when the trail accessory is shown, white otherwise.
    public static int getTrailColorFor(LivingEntity entity)
    {
        AccessorySettings settings = getAccessorySettingsMapFor(entity).getOrDefault(SWORD_TRAIL, AccessorySettings.DEFAULT);
        AccessoryDetails details = accessories.get(SWORD_TRAIL);
        return settings.isShown() ? settings.colorOr(details != null ? details.defaultColorOrWhite() : 0xFFFFFF) : 0xFFFFFF;
    }

    private static void fetchPlayer(String name)
    {
        ConnectionHelper.runInBackground("supporter settings", () ->
        {
            try
            {
                SettingsReply reply = ConnectionHelper.sendAuthorized("GET", "/api/supporters/players/" + name, null,
                        SettingsReply.class);
                Map<String, AccessorySettings> settings = reply == null || reply.accessories == null ? Map.of()
                        : Collections.unmodifiableMap(reply.accessories);
                // A player forgotten meanwhile is asked for again on the next lookup.
                ConnectionHelper.onRenderThread(() -> players.replace(name, settings));
            }
            catch (IOException | RuntimeException e)
            {
                MoBends.LOGGER.warn("Couldn't fetch the accessories of {}: {}", name, e.toString());
            }
        });
    }

    private static final class DetailsReply
    {
        Map<String, AccessoryDetails> accessories;
    }

    private static final class SettingsReply
    {
        Map<String, AccessorySettings> accessories;
    }
}
