package calnolor.mobends.core.definition;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * A smoothing value: how many ticks bone motions are smoothed over. One number covers rotation and
 * every position axis; an object takes them separately.
 * <ul>
 *   <li>{@code rotation} - a number of ticks for the rotation.</li>
 *   <li>{@code position} - a number of ticks for every position axis, or {@code [x, y, z]}.</li>
 * </ul>
 */
@JsonAdapter(BoneSmoothing.Deserializer.class)
public final class BoneSmoothing {

    /** Smooth rotations over this many ticks, or {@code null} when not given. */
    @Nullable
    public final Float rotation;

    /** Smooth each position axis over this many ticks, or {@code null} when not given. */
    @Nullable
    public final float[] position;

    public BoneSmoothing(@Nullable Float rotation, @Nullable float[] position)
    {
        this.rotation = rotation;
        this.position = position;
    }

    public static final class Deserializer implements JsonDeserializer<BoneSmoothing>
    {
        @Override
        public BoneSmoothing deserialize(
                JsonElement json, Type type, JsonDeserializationContext context)
        {
            // A bare number sets rotation and all three position axes alike, so neither field is
            // null: 4 gives rotation 4 and position {4, 4, 4}.
            if (isNumber(json))
            {
                float ticks = ticks(json, "A smoothing");
                return new BoneSmoothing(ticks, new float[] {ticks, ticks, ticks});
            }

            if (!json.isJsonObject())
                throw new JsonParseException("A smoothing is a number of ticks, or "
                        + "{\"rotation\": ..., \"position\": ...}, not " + json + ".");

            // In the object form a missing key stays null, and an empty object yields both fields
            // null.
            Float rotation = null;
            float[] position = null;
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet())
            {
                switch (entry.getKey())
                {
                    case "rotation":
                        // Checked before reading because getAsFloat would also parse a numeric
                        // string such as "2", which the file format doesn't accept.
                        if (!isNumber(entry.getValue()))
                            throw new JsonParseException("A smoothing's \"rotation\" is a number "
                                    + "of ticks, not " + entry.getValue() + ".");
                        rotation = ticks(entry.getValue(), "A smoothing's \"rotation\"");
                        break;
                    case "position":
                        position = position(entry.getValue());
                        break;
                    // "@comment" is accepted and ignored so a file can carry a note beside its
                    // keys.
                    case "@comment":
                        break;
                    default:
                        throw new JsonParseException("A smoothing takes no '"
                                + entry.getKey() + "' (it takes \"rotation\" and \"position\").");
                }
            }

            return new BoneSmoothing(rotation, position);
        }

        private static float[] position(JsonElement json)
        {
            String what = "A smoothing's \"position\"";
            if (isNumber(json))
            {
                float ticks = ticks(json, what);
                return new float[] {ticks, ticks, ticks};
            }
            // The array form needs exactly three entries, one per axis in x, y, z order.
            if (!json.isJsonArray() || json.getAsJsonArray().size() != 3)
                throw new JsonParseException(what + " is a number of ticks or [x, y, z], not "
                        + json + ".");

            JsonArray array = json.getAsJsonArray();
            float[] ticks = new float[3];
            for (int i = 0; i < 3; i++)
            {
                // Each entry must be a JSON number, so a numeric string is rejected here as well.
                if (!isNumber(array.get(i)))
                    throw new JsonParseException(what + " is a number of ticks or "
                            + "[x, y, z], not " + json + ".");
                ticks[i] = ticks(array.get(i), what);
            }
            return ticks;
        }

        private static boolean isNumber(JsonElement json)
        {
            return json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber();
        }

        /**
         * Reads a number of ticks, rejecting negative ones as a file error.
         */
        private static float ticks(JsonElement json, String what)
        {
            // Every tick count passes through here, so zero is allowed and any negative value
            // fails the whole smoothing.
            float ticks = json.getAsFloat();
            if (!(ticks >= 0)) // Also rejects NaN.
                throw new JsonParseException(what + " can't be negative (" + json + ").");
            return ticks;
        }
    }
}
