/*
 * Builds a SmoothingTemplate from JSON, sorting each bone's entry into one of its four maps by
 * shape. A bare number fills "@default" only. Otherwise each key of an object is tried as an
 * array, then as a rotation/position split, then as an expression, and last as one number. The
 * ITEM instance allows expressions, and the public constructor rejects them. The helpers values
 * and ticks turn every number into non-negative ticks.
 */
package calnolor.mobends.core.kumo.state.serializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import calnolor.mobends.core.kumo.expr.ExpressionTemplate;
import calnolor.mobends.core.kumo.state.template.SmoothingTemplate;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * A {@code "smoothing"}: either one number of ticks for {@code "@default"}, or
 * an object of bones to ticks. A bone's entry may be an array (null elements
 * becoming NaN), an object keeping rotation and position apart, or, for items
 * only, an {@link ExpressionTemplate expression}.
 */
public class SmoothingTemplateSerializer implements JsonDeserializer<SmoothingTemplate>
{
    /** For items, whose smoothing entries may be expressions. */
    public static final SmoothingTemplateSerializer ITEM = new SmoothingTemplateSerializer(true);

    /**
     * Whether an entry given as a string or as a non-split object is kept as an expression or
     * rejected.
     */
    private final boolean expressions;

    /**
     * For nodes and layers, whose smoothing has to be numbers.
     */
    public SmoothingTemplateSerializer()
    {
        this(false);
    }

    /**
     * Private, so only ITEM gets true.
     */
    private SmoothingTemplateSerializer(boolean expressions)
    {
        this.expressions = expressions;
    }

    @Override
    public SmoothingTemplate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        SmoothingTemplate smoothing = new SmoothingTemplate();

        // A single value stands for the whole smoothing, e.g. 5 gives entries {"@default": [5]}.
        if (json.isJsonPrimitive())
        {
            smoothing.entries.put(SmoothingTemplate.DEFAULT, new float[] { ticks(json, "A smoothing") });
            return smoothing;
        }

        for (Map.Entry<String, JsonElement> entry : JsonReading.object(json, "A smoothing").entrySet())
        {
            // "@comment" entries are skipped before the key check, so they are never read as
            // bones.
            if ("@comment".equals(entry.getKey()))
                continue;
            // Every other key has to name a bone or be "@default".
            JsonReading.requireBoneOrDefault(entry.getKey(), "A smoothing");
            JsonElement value = entry.getValue();
            String what = "The smoothing of '" + entry.getKey() + "'";

            if (value.isJsonArray())
            {
                // For "@default", [3] passes, but [3, 4] and [null] are rejected.
                float[] values = values(value, what);
                // "@default" takes one number only, so an array of it holds just that number.
                if (SmoothingTemplate.DEFAULT.equals(entry.getKey()) && (values.length != 1 || Float.isNaN(values[0])))
                    throw new JsonParseException("A smoothing's \"" + SmoothingTemplate.DEFAULT + "\" is one number of ticks.");
                smoothing.entries.put(entry.getKey(), values);
            }
            else if (isSplit(value))
            {
                // "@default" can't be split into a rotation and a position.
                if (SmoothingTemplate.DEFAULT.equals(entry.getKey()))
                    throw new JsonParseException("A smoothing's \"" + SmoothingTemplate.DEFAULT + "\" is one number of ticks.");
                // isSplit has already checked that the only keys are "rotation" and "position".
                // Each of the two may be missing, and then its map gets no entry for this bone.
                for (Map.Entry<String, JsonElement> part : value.getAsJsonObject().entrySet())
                {
                    if ("rotation".equals(part.getKey()))
                        smoothing.rotations.put(entry.getKey(), new float[] { ticks(part.getValue(), what + "'s rotation") });
                    else if ("position".equals(part.getKey()))
                        smoothing.positions.put(entry.getKey(), part.getValue().isJsonArray()
                                ? values(part.getValue(), what + "'s position")
                                : new float[] { ticks(part.getValue(), what + "'s position") });
                }
            }
            else if (value.isJsonObject() || value.isJsonPrimitive() && value.getAsJsonPrimitive().isString())
            {
                // An empty object, an object with keys other than rotation and position, or a
                // string all land here.
                if (!this.expressions)
                    throw new JsonParseException(what + " is an expression: a node's or a layer's smoothing is numbers of ticks."
                            + " An item's \"@smoothing\" can be an expression.");
                smoothing.dynamic.put(entry.getKey(), new ExpressionTemplate(value));
            }
            else
            {
                // Anything left, such as a bare number, becomes a one-element array.
                smoothing.entries.put(entry.getKey(), new float[]
                        {
                                ticks(value, "The smoothing of '" + entry.getKey() + "'")
                        });
            }
        }

        return smoothing;
    }

    /** Whether a smoothing entry carries the rotation and the position apart. */
    private static boolean isSplit(JsonElement value)
    {
        // An empty object is not a split, so it falls through to the expression branch.
        if (!value.isJsonObject() || value.getAsJsonObject().size() == 0)
            return false;
        for (Map.Entry<String, JsonElement> part : value.getAsJsonObject().entrySet())
            if (!"rotation".equals(part.getKey())
                    && !"position".equals(part.getKey()))
                return false;
        return true;
    }

    private static float[] values(JsonElement json, String what)
    {
        JsonArray array = json.getAsJsonArray();
        float[] values = new float[array.size()];
        for (int i = 0; i < values.length; ++i)
            values[i] = array.get(i).isJsonNull() ? Float.NaN : ticks(array.get(i), what);
        return values;
    }

    private static float ticks(JsonElement json, String what)
    {
        float ticks = JsonReading.number(json, what);

        // Zero is allowed, and only values below it are rejected.
        if (ticks < 0)
            throw new JsonParseException(what + " is in ticks, and can't be negative (0 jumps at once).");
        return ticks;
    }
}
