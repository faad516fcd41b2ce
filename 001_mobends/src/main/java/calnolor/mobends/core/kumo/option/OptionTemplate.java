/*
 * Turns one JSON entry of a template's options map into an immutable template that describes an
 * option's values. Gson calls the nested deserializer, which checks the object's keys, picks the
 * boolean or number shape from the type of "default", and builds through the two factories. The
 * number factory enforces the range rules. Any MalformedKumoTemplateException reaches Gson as a
 * JsonParseException. After loading, validate checks the map's names, and normalize snaps every
 * value an option stores or reads.
 */
package calnolor.mobends.core.kumo.option;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.JsonAdapter;

import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;

import java.lang.reflect.Type;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * What a template declares as one {@code options:} entry: a name, and the shape of its values.
 *
 * <p>Two shapes, told apart by the default alone: a boolean toggle ({@code "default": true}) and
 * a number ({@code "default": 10}), which takes {@code min}, {@code max} and an optional
 * {@code step}.
 */
@JsonAdapter(OptionTemplate.Deserializer.class)
public final class OptionTemplate
{
    /** Whether this is a toggle or a number. */
    public final boolean isBoolean;
    public final double defaultValue;
    public final double min;
    public final double max;
    public final double step;

    @Nullable
    public final String label;

    private OptionTemplate(boolean isBoolean, double defaultValue, double min, double max, double step, @Nullable String label)
    {
        this.isBoolean = isBoolean;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
        this.step = step;
        this.label = label;
    }

    public static OptionTemplate ofBoolean(boolean defaultValue, @Nullable String label)
    {
        // A toggle is stored as the number 0 or 1 over the range 0 to 1 with step 1, so code that
        // reads numbers treats both shapes alike.
        return new OptionTemplate(true, defaultValue ? 1 : 0, 0, 1, 1, label);
    }

    public static OptionTemplate ofNumber(double defaultValue, double min, double max, double step,
                                          @Nullable String label) throws MalformedKumoTemplateException
    {
        // Written as a negation so that a NaN bound, for which every comparison is false, is
        // rejected too.
        if (!(min <= max)) {
            throw new MalformedKumoTemplateException(String.format("An option's 'min' (%s) is above its 'max' (%s).",
                    min, max));
        }
        if (defaultValue < min || defaultValue > max) {
            throw new MalformedKumoTemplateException(String.format("An option's default (%s) is outside its range, %s to %s.",
                    defaultValue, min, max));
        }
        // A step of 0 is allowed and means the value is never snapped to a grid.
        if (step < 0) {
            throw new MalformedKumoTemplateException("An option's 'step' can't be negative.");
        }
        return new OptionTemplate(false, defaultValue, min, max, step, label);
    }

    /** Snaps a requested value to what the option can actually hold. NaN is the default. */
    public double normalize(double value)
    {
        if (this.isBoolean) {
            // Any nonzero request turns the toggle on, so 0.3 and -2 both become 1.
            return value != 0 ? 1 : 0;
        }
        if (Double.isNaN(value)) {
            return this.defaultValue;
        }
        if (this.step > 0) {
            // The grid starts at min, not at zero: with min 1 and step 5, a request of 12 gives 1
            // + round(2.2) * 5 = 11, and 14 gives 1 + round(2.6) * 5 = 16.
            value = this.min + Math.round((value - this.min) / this.step) * this.step;
        }
        // Clamping comes after snapping because rounding up can step past max: with min 0, max 12
        // and step 5, a request of 13 snaps to 15 and is clamped to 12, which is off the grid.
        return Math.max(this.min, Math.min(this.max, value));
    }

    /**
     * Checks every name and entry of a deserialized {@code options} map. {@code where} names it
     * for the error.
     */
    public static void validate(@Nullable Map<String, OptionTemplate> options, String where)
            throws MalformedKumoTemplateException
    {
        if (options == null) {
            return;
        }
        for (Map.Entry<String, OptionTemplate> entry : options.entrySet()) {
            String key = entry.getKey();
            // A name must be non-empty and contain no dot. The key is what KumoOptions joins with
            // the owner to form the saved key.
            if (key.isEmpty() || key.indexOf('.') >= 0) {
                throw new MalformedKumoTemplateException(String.format(
                        "An option's name can't be empty or contain a dot: '%s' (in %s).", key, where));
            }
            // read never returns null, so a null entry can only come from the map itself rather
            // than from a parsed object.
            if (entry.getValue() == null) {
                throw new MalformedKumoTemplateException(String.format(
                        "The option '%s' (in %s) is null: an option is an object with a \"default\".", key, where));
            }
        }
    }

    public static final class Deserializer implements JsonDeserializer<OptionTemplate>
    {
        @Override
        public OptionTemplate deserialize(JsonElement json, Type type, JsonDeserializationContext context)
        {
            try {
                // Gson's deserializer interface allows no checked exceptions, so only the message
                // is carried over into a JsonParseException and the original exception is dropped.
                return read(json);
            }
            catch (MalformedKumoTemplateException e) {
                throw new JsonParseException(e.getMessage());
            }
        }

        private static OptionTemplate read(JsonElement json) throws MalformedKumoTemplateException
        {
            if (!json.isJsonObject()) {
                throw new MalformedKumoTemplateException("An option is an object with a \"default\", not " + json + ".");
            }
            JsonObject object = json.getAsJsonObject();
            // Unknown keys are rejected before anything else, so a misspelt "max" fails loudly
            // instead of being ignored. "@comment" is accepted and never read.
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                switch (entry.getKey()) {
                    case "default":
                    case "min":
                    case "max":
                    case "step":
                    case "label":
                    case "@comment":
                        break;
                    default:
                        throw new MalformedKumoTemplateException(String.format(
                                "An option takes no '%s' (it takes \"default\", \"min\", \"max\", \"step\" and \"label\").",
                                entry.getKey()));
                }
            }

            JsonElement defaultElement = object.get("default");
            // A missing "default" and an object or array default both fail here, before the shape
            // is chosen.
            if (defaultElement == null || !defaultElement.isJsonPrimitive()) {
                throw new MalformedKumoTemplateException("An option needs a \"default\": a boolean or a number.");
            }
            @Nullable
            String label = optionalString(object, "label");
            JsonPrimitive primitive = defaultElement.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                // A toggle's range is fixed at 0 to 1, so range keys on a boolean default are an
                // error rather than being ignored.
                if (object.has("min") || object.has("max") || object.has("step")) {
                    throw new MalformedKumoTemplateException("A boolean option has no \"min\", \"max\" or \"step\".");
                }
                return OptionTemplate.ofBoolean(primitive.getAsBoolean(), label);
            }
            // A string default such as "10" gets here and is refused, because only booleans and
            // numbers are allowed.
            if (!primitive.isNumber()) {
                throw new MalformedKumoTemplateException("An option's \"default\" is a boolean or a number, not " + primitive + ".");
            }
            if (!object.has("min") || !object.has("max")) {
                throw new MalformedKumoTemplateException("A number option needs a \"min\" and a \"max\".");
            }
            return OptionTemplate.ofNumber(primitive.getAsDouble(),
                    number(object, "min"), number(object, "max"),
                    object.has("step") ? number(object, "step") : 0,
                    label);
        }

        private static double number(JsonObject object, String key) throws MalformedKumoTemplateException
        {
            JsonElement element = object.get(key);
            // This is only called after has(key), so the element is never null. A JSON null or a
            // string value fails this test and is reported with the key.
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
                return element.getAsDouble();
            }
            throw new MalformedKumoTemplateException(String.format(
                    "An option's \"%s\" is a number, not %s.", key, element));
        }

        @Nullable
        private static String optionalString(JsonObject object, String key) throws MalformedKumoTemplateException
        {
            JsonElement element = object.get(key);
            // Only an absent key gives a null label. An explicit JSON null is a JsonNull element,
            // which is not a string, so it throws below.
            if (element == null) {
                return null;
            }
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                return element.getAsString();
            }
            throw new MalformedKumoTemplateException(String.format(
                    "An option's \"%s\" is a string, not %s.", key, element));
        }
    }
}
