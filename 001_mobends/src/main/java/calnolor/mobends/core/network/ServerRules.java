package calnolor.mobends.core.network;

import calnolor.mobends.MoBends;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

/**
 * The rules a server sets for its players' animations, kept in {@code mobends/server_rules.json} in its config
 * folder and sent to each player who joins.
 */
public final class ServerRules
{
    private static ServerRulesPayload rules = ServerRulesPayload.DEFAULTS;

    /**
     * Reads the rules file, writing it with the defaults when absent. A file that can't be read, or that isn't an
     * object whose "worldDrivers" (if given) is true or false, is reported and the defaults stand.
     */
    public static void loadServerFile(Path configDir)
    {
        Path file = configDir.resolve(MoBends.MOD_ID).resolve("server_rules.json");
        rules = ServerRulesPayload.DEFAULTS;
        try
        {
            if (Files.notExists(file))
            {
                Files.createDirectories(file.getParent());
                Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(rules) + "\n");
                return;
            }
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            JsonElement worldDrivers = root.get("worldDrivers");
            if (worldDrivers == null)
                return;
            if (!(worldDrivers instanceof JsonPrimitive value && value.isBoolean()))
                throw new JsonParseException("\"worldDrivers\" must be true or false, not " + worldDrivers);
            rules = new ServerRulesPayload(worldDrivers.getAsBoolean());
        }
        catch (IOException | JsonParseException | IllegalStateException e)
        {
            MoBends.LOGGER.error("Couldn't read the server rules in {} ({}); the defaults stand.", file, e.getMessage());
        }
    }

    /**
     * The join hook: sends the rules to a player who has just joined.
     */
    public static void onPlayerJoin(ServerPlayer player)
    {
        MoBends.platform().sendToPlayer(player, rules);
    }

    private ServerRules() {}
}
