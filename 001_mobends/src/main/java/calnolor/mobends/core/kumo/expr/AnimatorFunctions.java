/*
 * Adds user functions to the shared name table that ExpressionScope lookups read, for as long as
 * an animator's expressions are being compiled. On close it puts the old entries back, so close
 * must come after the compiling. define compiles each body once, binding each argument name to an
 * expression that reads an operand of the call in progress. A one-element array holds that call;
 * every evaluation sets it on entry and puts the outer one back on exit.
 */
package calnolor.mobends.core.kumo.expr;

import calnolor.mobends.core.kumo.api.Binder;
import calnolor.mobends.core.kumo.api.EvalArgs;
import calnolor.mobends.core.kumo.api.NumberEvaluator;
import calnolor.mobends.core.kumo.api.NumberFunctions;
import calnolor.mobends.core.kumo.state.condition.ITriggerConditionContext;
import calnolor.mobends.core.kumo.state.template.FunctionTemplate;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * An animator's {@code "@functions"}: callable by name while the animator's expressions are compiled, and put away
 * by {@link #close()}, which brings back whatever the names meant before.
 */
public final class AnimatorFunctions implements AutoCloseable
{
    /**
     * The meaning each name had before its first define, or null when it had none; putIfAbsent
     * keeps that first meaning when a name is defined twice.
     */
    private final Map<String, Object> replaced = new HashMap<>();

    /**
     * Compiles the body with its argument names reading the call's operands; the names mean what they did before
     * once the body is compiled.
     */
    public void define(ExpressionScope scope, String name, FunctionTemplate function)
            throws MalformedKumoTemplateException
    {
        List<String> args = function.args == null ? List.of() : function.args;
        // A one-element array, so the argument expressions and the evaluator can share the call
        // under way.
        EvalArgs[] call = new EvalArgs[1];
        // What the scope meant by each argument name before, restored once the body is compiled.
        Expression[] shadowed = new Expression[args.size()];
        for (int i = 0; i < args.size(); i++)
        {
            int index = i;
            shadowed[i] = scope.defined(args.get(i));
            scope.define(args.get(i), new Expression.NumberExpression()
            {
                @Override
                public float get(ITriggerConditionContext context)
                {
                    // Read at evaluation and not bound to a value: with the parser's operands, a
                    // body 'a * a' evaluates the first operand twice.
                    return call[0].number(index);
                }
            });
        }
        Expression body;
        try
        {
            // A null fallback makes a missing body come back as null, which the next line turns
            // into an error.
            body = Expression.compile(function.body, scope, null);
            if (body == null)
            {
                throw new MalformedKumoTemplateException("needs a 'body'.");
            }
        }
        catch (MalformedKumoTemplateException e)
        {
            // Also catches the missing-body error above, giving for example "The function 'f'
            // needs a 'body'."
            throw new MalformedKumoTemplateException("The function '" + name + "' " + e.getMessage());
        }
        finally
        {
            // Backwards, so a name given twice gets back what it meant before the first.
            for (int i = args.size() - 1; i >= 0; i--)
            {
                scope.define(args.get(i), shadowed[i]);
            }
        }
        // Looked up before node() below puts the new binder in its place.
        replaced.putIfAbsent(name, ExpressionScope.lookup(name));
        ExpressionScope.node(name, bind -> {
            // Checked when a call is compiled, so a wrong count fails at compile time rather than
            // when evaluated.
            if (bind.count() != args.size())
            {
                throw new MalformedKumoTemplateException("'" + name + "' takes " + args.size() + " arguments, not "
                        + bind.count() + ".");
            }
            return (NumberEvaluator) (context, operands) -> {
                // Saving and restoring the outer call lets calls nest: in f(f(1)), reading the
                // outer operand runs the inner call, which sets call[0] to its own operands and
                // then puts the outer ones back.
                EvalArgs outer = call[0];
                call[0] = operands;
                float value = body.get((ITriggerConditionContext) context);
                call[0] = outer;
                return value;
            };
        });
    }

    @Override
    public void close()
    {
        replaced.forEach(AnimatorFunctions::restore);
    }

    private static void restore(String name, @Nullable Object function)
    {
        // Unary, binary and ternary functions go back as plain functions; a binder, and a name
        // that had no meaning before, both go through node().
        switch (function)
        {
            case NumberFunctions.Unary f -> ExpressionScope.function(name, f);
            case NumberFunctions.Binary f -> ExpressionScope.function(name, f);
            case NumberFunctions.Ternary f -> ExpressionScope.function(name, f);
            case null, default -> ExpressionScope.node(name, (Binder) function);
        }
    }
}
