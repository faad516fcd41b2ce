package calnolor.mobends.core.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * Checks the {@code "formatVersion"} a file declares.
 */
public final class FormatVersion
{
    private FormatVersion()
    {
    }

    /**
     * @return the file as an object, once its version is the expected one
     * @throws JsonParseException when it is not an object or declares another version or none
     */
    public static JsonObject check(JsonElement json, String what, int expected)
    {
        if (!json.isJsonObject())
            throw new JsonParseException("The " + what + " must be an object, not " + json + ".");
        JsonElement version = json.getAsJsonObject().get("formatVersion");
        if (version == null || !version.isJsonPrimitive() || !version.getAsJsonPrimitive().isNumber()
                || version.getAsDouble() != expected)
            throw new JsonParseException("This " + what + " has \"formatVersion\": " + version
                    + "; version " + expected + " is read.");
        return json.getAsJsonObject();
    }
}
