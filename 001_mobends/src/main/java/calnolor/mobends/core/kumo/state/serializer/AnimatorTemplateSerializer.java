/*
 * Reads an animator from JSON in two steps: the format version is checked against
 * AnimatorTemplate.FORMAT_VERSION, then the object's keys are read through KEYS and the result is
 * bound to AnimatorTemplate by the animator Gson.
 */
package calnolor.mobends.core.kumo.state.serializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import calnolor.mobends.core.kumo.KumoSerializer;
import calnolor.mobends.core.kumo.state.template.AnimatorTemplate;
import calnolor.mobends.core.util.FormatVersion;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Reads an animator: checks its format version first, then maps its keys
 * through {@link JsonReading} before handing it to the animator Gson.
 */
public class AnimatorTemplateSerializer implements JsonDeserializer<AnimatorTemplate>
{
    private static final Map<String, String> KEYS = JsonReading.with(
            JsonReading.with(JsonReading.with(JsonReading.same("formatVersion",
                            "extends", "layers"),
                    "@define", "define"),
                    "@on", "on"),
            "@functions", "functions");

    @Override
    public AnimatorTemplate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        // The version check runs before any key is read, so a file in another format fails on its
        // version rather than on its keys.
        JsonObject object = FormatVersion.check(json, "animator", AnimatorTemplate.FORMAT_VERSION);
        // Parses with KumoSerializer's animator Gson rather than the given context.
        return KumoSerializer.INSTANCE.animatorGson.fromJson(
                JsonReading.fields(object, "An animator", KEYS), AnimatorTemplate.class);
    }
}
