package calnolor.mobends.core.kumo.state.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import calnolor.mobends.core.kumo.state.template.SmoothingTemplate;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Checks shared by the readers. Each failure is a {@link JsonParseException} saying what was
 * being read.
 */
public final class JsonReading
{
    /** Keys read under their own names. */
    public static Map<String, String> same(String... keys)
    {
        Map<String, String> map = new LinkedHashMap<>();
        for (String key : keys)
            map.put(key, key);
        return map;
    }

    /** Adds a key read under another field's name. */
    public static Map<String, String> with(Map<String, String> keys, String jsonKey, String field)
    {
        keys.put(jsonKey, field);
        return keys;
    }

    /**
     * A copy of the object with its keys renamed to their fields. A key not listed is refused,
     * and "@comment" is dropped.
     */
    public static JsonObject fields(JsonObject object, String what, Map<String, String> keys)
    {
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet())
        {
            if ("@comment".equals(entry.getKey()))
                continue;
            String field = keys.get(entry.getKey());
            if (field == null)
                throw new JsonParseException(what + " takes no '" + entry.getKey() + "' (it takes " + keys.keySet() + ").");
            fields.add(field, entry.getValue());
        }
        return fields;
    }

    public static JsonObject object(JsonElement json, String what)
    {
        if (!json.isJsonObject())
            throw new JsonParseException(what + " is an object, not " + json + ".");
        return json.getAsJsonObject();
    }

    /** Other "@" keys are not bone names. */
    public static void requireBoneOrDefault(String key, String what)
    {
        if (key.isEmpty() || key.startsWith("@") && !SmoothingTemplate.DEFAULT.equals(key))
            throw new JsonParseException(what + " is keyed by bone names or \"" + SmoothingTemplate.DEFAULT
                    + "\", not '" + key + "'.");
    }

    /** A JSON number; a numeric string is refused. */
    public static float number(JsonElement json, String what)
    {
        if (!json.isJsonPrimitive() || !json.getAsJsonPrimitive().isNumber())
            throw new JsonParseException(what + " is a number, not " + json + ".");
        return json.getAsFloat();
    }

    private JsonReading() {}
}
