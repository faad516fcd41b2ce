package calnolor.mobends.core.kumo.state.template;

import com.google.gson.JsonElement;

/**
 * One entry of a {@code "@define"} block: its kind and its expression.
 */
public class DefinitionTemplate
{
    public enum Kind
    {
        CONSTANT("constant"),
        STATE("state"),
        LIVE("live");

        /**
         * The word for this kind, kept apart from the constant's name.
         */
        public final String key;

        Kind(String key)
        {
            this.key = key;
        }
    }

    public final Kind kind;
    /**
     * Kept as raw JSON, to be read later according to the kind.
     */
    public final JsonElement expression;

    public DefinitionTemplate(Kind kind, JsonElement expression)
    {
        this.kind = kind;
        this.expression = expression;
    }
}
