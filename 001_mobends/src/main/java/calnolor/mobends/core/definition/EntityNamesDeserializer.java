/*
 * Turns an "entity" value into a list of names: an array gives one name per element in order, any
 * other element gives a one-item list, and each item must be a JSON string or parsing fails.
 */
package calnolor.mobends.core.definition;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a thing's {@code "entity"} field: a registry id or a class name, or a list of them.
 */
final class EntityNamesDeserializer implements JsonDeserializer<List<String>>
{
    @Override
    public List<String> deserialize(
            JsonElement json, Type type, JsonDeserializationContext context)
    {
        List<String> names = new ArrayList<>();
        // An empty array gives an empty list, and a nested array fails in name.
        if (json.isJsonArray())
            for (JsonElement element : json.getAsJsonArray())
                names.add(name(element));
        else
            names.add(name(json));
        return names;
    }

    private static String name(JsonElement json)
    {
        // Numbers and booleans are rejected here, though getAsString would read them as text.
        if (!json.isJsonPrimitive() || !json.getAsJsonPrimitive().isString())
            throw new JsonParseException("An 'entity' is a registry id or a class name, "
                    + "or a list of them, not " + json + ".");
        return json.getAsString();
    }
}
