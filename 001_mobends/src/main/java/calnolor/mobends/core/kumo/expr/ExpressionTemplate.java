package calnolor.mobends.core.kumo.expr;

import com.google.gson.JsonElement;

/**
 * An expression as written in a file: a number, a boolean, a string of infix text, or an object
 * naming one function, like {@code {"max": ["hurtTime", 2]}}. {@link Expression#compile} reads it.
 */
public class ExpressionTemplate
{
    public final JsonElement json;

    public ExpressionTemplate(JsonElement json)
    {
        this.json = json;
    }
}
