/*
 * Turns an expression's JSON into an Expression tree. Numbers and booleans become constants;
 * strings are parsed by recursive descent, one method per precedence level, each looping so that
 * chains bind to the left. An object with one key is a call, and each of its operands is compiled
 * by a fresh parser. Calls resolve through ExpressionScope's shared lookup. A plain unary, binary
 * or ternary function becomes a number expression, while a Binder gets a BindArgs and its
 * evaluator is wrapped by the kind of value it gives. Operations and calls pass through fold, so
 * subtrees whose operands are all constant become constants at compile time.
 */
package calnolor.mobends.core.kumo.expr;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import calnolor.mobends.core.kumo.api.BindArgs;
import calnolor.mobends.core.kumo.api.Binder;
import calnolor.mobends.core.kumo.api.BooleanEvaluator;
import calnolor.mobends.core.kumo.api.DoubleArraySlot;
import calnolor.mobends.core.kumo.api.DoubleEvaluator;
import calnolor.mobends.core.kumo.api.DoubleSlot;
import calnolor.mobends.core.kumo.api.EvalArgs;
import calnolor.mobends.core.kumo.api.Evaluator;
import calnolor.mobends.core.kumo.api.FloatArraySlot;
import calnolor.mobends.core.kumo.api.FloatSlot;
import calnolor.mobends.core.kumo.api.NumberEvaluator;
import calnolor.mobends.core.kumo.api.NumberFunctions;
import calnolor.mobends.core.kumo.state.condition.ITriggerConditionContext;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Compiles the JSON forms of an expression. Infix text, from the loosest binding to the tightest:
 * {@code ||}, {@code &&}, {@code == !=}, {@code < <= > >=}, {@code + -}, {@code * /}, unary
 * {@code - !}; then numbers, {@code true}, {@code false}, names, calls {@code name(a, b)} and
 * parentheses.
 */
final class ExpressionParser
{
    /**
     * Two-character operators come before their one-character prefixes, so peek reads "<=" whole
     * rather than as "<" and then "=".
     */
    private static final String[] OPERATORS = { "||", "&&", "==", "!=", "<=", ">=", "<", ">", "+", "-", "*", "/", "!", "(", ")", "," };

    private final ExpressionScope scope;
    /**
     * Quoted in every error message; the object form sets it to the whole JSON.
     */
    private String text = "";
    private int pos;

    ExpressionParser(ExpressionScope scope)
    {
        this.scope = scope;
    }

    Expression compile(JsonElement json) throws MalformedKumoTemplateException
    {
        if (json.isJsonPrimitive())
        {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isNumber())
                return Expression.constant(primitive.getAsFloat());
            if (primitive.isBoolean())
                return new Expression.Constant(Expression.Type.BOOLEAN, primitive.getAsBoolean() ? 1 : 0);
            return parse(primitive.getAsString());
        }
        if (json.isJsonObject() && json.getAsJsonObject().size() == 1)
        {
            Map.Entry<String, JsonElement> call = json.getAsJsonObject().entrySet().iterator().next();
            // A lone operand is wrapped, so {"abs": "x"} compiles the same as {"abs": ["x"]}.
            JsonArray operands = call.getValue().isJsonArray() ? call.getValue().getAsJsonArray() : new JsonArray();
            if (!call.getValue().isJsonArray())
                operands.add(call.getValue());
            List<Expression> args = new ArrayList<>();
            List<String> texts = new ArrayList<>();
            for (JsonElement operand : operands)
            {
                // A new parser for each operand, so an operand's text and pos never overwrite this
                // parser's.
                args.add(new ExpressionParser(scope).compile(operand));
                // These texts become BindArgs.string: a primitive as its raw string, anything else
                // as JSON.
                texts.add(operand.isJsonPrimitive() ? operand.getAsString() : operand.toString());
            }
            // Set after the operands, so errors raised by the call quote the whole object; pos
            // stays 0 here, so they read "at 0".
            text = json.toString();
            return call(call.getKey(), args, texts);
        }
        throw new MalformedKumoTemplateException("An expression is a number, a boolean, a string or an object naming one function"
                + " like {\"max\": [\"a\", 1]}, not " + json + ".");
    }

    private Expression parse(String source) throws MalformedKumoTemplateException
    {
        text = source;
        pos = 0;
        Expression expression = or();
        // Text left after a whole expression is refused: "1 2" fails with Unexpected '2'.
        if (peek() != null)
            throw error("Unexpected '" + peek() + "'");
        return expression;
    }

    private Expression or() throws MalformedKumoTemplateException
    {
        Expression left = and();
        while (accept("||"))
            left = logic("||", left, and());
        return left;
    }

    private Expression and() throws MalformedKumoTemplateException
    {
        Expression left = equality();
        while (accept("&&"))
            left = logic("&&", left, equality());
        return left;
    }

    private Expression equality() throws MalformedKumoTemplateException
    {
        Expression left = comparison();
        // A comparison yields a boolean that reads as 1 or 0, so "a == b == c" compares that 1 or
        // 0 with c.
        for (String op; (op = acceptAny("==", "!=")) != null; )
            left = fold(new Operation(op, Expression.Type.BOOLEAN, left, comparison()));
        return left;
    }

    private Expression comparison() throws MalformedKumoTemplateException
    {
        Expression left = sum();
        for (String op; (op = acceptAny("<=", ">=", "<", ">")) != null; )
            left = fold(new Operation(op, Expression.Type.BOOLEAN, left, sum()));
        return left;
    }

    private Expression sum() throws MalformedKumoTemplateException
    {
        Expression left = product();
        // Only binary minus is taken here; "1 - 2 - 3" becomes (1 - 2) - 3 = -4.
        for (String op; (op = acceptAny("+", "-")) != null; )
            left = arithmetic(op, left, product());
        return left;
    }

    private Expression product() throws MalformedKumoTemplateException
    {
        Expression left = unary();
        for (String op; (op = acceptAny("*", "/")) != null; )
            left = arithmetic(op, left, unary());
        return left;
    }

    private Expression unary() throws MalformedKumoTemplateException
    {
        // Minus is built as 0 - x, so "-5" folds to the constant -5; because unary() takes only
        // one operand, "-2 * 3" reads as (-2) * 3.
        if (accept("-"))
            return arithmetic("-", Expression.constant(0), unary());
        // A null right side marks the unary '!' in Operation.
        if (accept("!"))
            return logic("!", unary(), null);
        return primary();
    }

    private Expression primary() throws MalformedKumoTemplateException
    {
        String token = peek();
        if (token == null)
            throw error("The expression ends too soon");
        // Errors about this token point at its start.
        int start = pos;
        if (accept("("))
        {
            Expression inner = or();
            expect(")");
            return inner;
        }
        // peek runs a number on over letters, so "2x" fails parseFloat and is refused whole. "1e5"
        // parses, but "1e-5" stops at '-', leaving "1e", which fails.
        if (Character.isDigit(token.charAt(0)) || token.charAt(0) == '.')
        {
            pos += token.length();
            try
            {
                return Expression.constant(Float.parseFloat(token));
            }
            catch (NumberFormatException exception)
            {
                pos = start;
                throw error("'" + token + "' isn't a number");
            }
        }
        if (!isNameStart(token.charAt(0)))
            throw error("Unexpected '" + token + "'");
        pos += token.length();
        // Checked before the variable lookup, so true and false are never looked up as names.
        if (token.equals("true") || token.equals("false"))
            return new Expression.Constant(Expression.Type.BOOLEAN, token.equals("true") ? 1 : 0);
        // A name with no '(' after it is a variable.
        if (!accept("("))
        {
            Expression variable = scope.variable(token);
            if (variable == null)
            {
                pos = start;
                throw error("Unknown name '" + token + "': it is neither defined"
                        + (scope.entityClass() == null ? "" : " nor a field of " + scope.entityClass().getSimpleName()));
            }
            return variable;
        }
        List<Expression> args = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        if (!accept(")"))
        {
            do
            {
                // Spaces are skipped first so that 'from' sits on the operand's first character;
                // trim drops the trailing ones.
                skipSpaces();
                int from = pos;
                args.add(or());
                texts.add(text.substring(from, pos).trim());
            }
            while (accept(","));
            expect(")");
        }
        int end = pos;
        // pos points at the function name while the call is built, so errors from call() point
        // there, then moves back past the ')'.
        pos = start;
        Expression call = call(token, args, texts);
        pos = end;
        return call;
    }

    private Expression call(String name, List<Expression> args, List<String> texts) throws MalformedKumoTemplateException
    {
        // Shared and looked up at compile time, so it sees whatever AnimatorFunctions has
        // registered at that moment.
        Object function = ExpressionScope.lookup(name);
        if (function == null)
            throw error("Unknown function '" + name + "'");
        if (function instanceof Binder binder)
            return bind(name, binder, args, texts);
        // Anything that isn't Unary or Binary is taken as Ternary.
        int arity = function instanceof NumberFunctions.Unary ? 1 : function instanceof NumberFunctions.Binary ? 2 : 3;
        if (args.size() != arity)
            throw error("'" + name + "' takes " + arity + " argument" + (arity == 1 ? "" : "s") + ", not " + args.size());
        Expression[] a = args.toArray(new Expression[0]);
        // A call whose arguments are all constant is computed once here, which takes the function
        // to give the same result for the same arguments.
        return fold(new Expression.NumberExpression()
        {
            @Override
            public float get(ITriggerConditionContext context)
            {
                return switch (function)
                {
                    case NumberFunctions.Unary f -> f.apply(a[0].get(context));
                    case NumberFunctions.Binary f -> f.apply(a[0].get(context), a[1].get(context));
                    default -> ((NumberFunctions.Ternary) function).apply(a[0].get(context), a[1].get(context), a[2].get(context));
                };
            }

            @Override
            boolean isConstant()
            {
                for (Expression arg : a)
                    if (!arg.isConstant())
                        return false;
                return true;
            }
        });
    }

    private Expression bind(String name, Binder binder, List<Expression> operands, List<String> texts) throws MalformedKumoTemplateException
    {
        Expression[] a = operands.toArray(new Expression[0]);
        // Binder errors name the operand and quote the whole expression through this suffix.
        String where = " in '" + text + "'";
        Evaluator evaluator = binder.bind(new BindArgs()
        {
            @Override
            public int count()
            {
                return a.length;
            }

            @Override
            public String string(int i)
            {
                return texts.get(i);
            }

            @Override
            public float constant(int i)
            {
                // NaN marks an operand that isn't constant; constants don't read the context, so
                // null is passed.
                return a[i].isConstant() ? a[i].get(null) : Float.NaN;
            }

            @Override
            public @Nullable Class<?> entityClass()
            {
                return scope.entityClass();
            }

            @Override
            public MalformedKumoTemplateException error(int i, String message)
            {
                return new MalformedKumoTemplateException("'" + name + "', operand " + (i + 1) + " '" + texts.get(i) + "'" + where + ": " + message);
            }

            @Override
            public FloatSlot slot(String slot, float initial)
            {
                // The slot name is not passed on; a one-cell slot asks StateCells for size 1.
                return StateCells.floats(scope, 1, initial);
            }

            @Override
            public FloatArraySlot slots(String slot, int size, float initial)
            {
                return StateCells.floats(scope, size, initial);
            }

            @Override
            public DoubleSlot doubleSlot(String slot, double initial)
            {
                return StateCells.doubles(scope, 1, initial);
            }

            @Override
            public DoubleArraySlot doubleSlots(String slot, int size, double initial)
            {
                return StateCells.doubles(scope, size, initial);
            }
        });
        // The wrapper's type follows the evaluator, so a BooleanEvaluator result counts as a
        // boolean for logic(); any other kind, or null, is an error.
        return switch (evaluator)
        {
            case NumberEvaluator e -> new Expression.NumberExpression()
            {
                @Override
                public float get(ITriggerConditionContext context)
                {
                    // A fresh Args on every evaluation ties the operands to this context; an
                    // operand is evaluated only when the node asks for it.
                    return e.evaluate(context, new Args(a, context));
                }
            };
            case DoubleEvaluator e -> new Expression.DoubleExpression()
            {
                @Override
                public double getDouble(ITriggerConditionContext context)
                {
                    return e.evaluate(context, new Args(a, context));
                }
            };
            case BooleanEvaluator e -> new Expression.BooleanExpression()
            {
                @Override
                public boolean test(ITriggerConditionContext context)
                {
                    return e.evaluate(context, new Args(a, context));
                }
            };
            case null, default -> throw new MalformedKumoTemplateException("'" + name + "'" + where + " gives no value.");
        };
    }

    /** The operands of a bound node, evaluated as the node asks for them. */
    private record Args(Expression[] operands, ITriggerConditionContext context) implements EvalArgs
    {
        @Override
        public int count()
        {
            return operands.length;
        }

        @Override
        public float number(int i)
        {
            return operands[i].get(context);
        }

        @Override
        public double doubleNumber(int i)
        {
            return operands[i].getDouble(context);
        }

        @Override
        public boolean bool(int i)
        {
            return operands[i].test(context);
        }
    }

    private Expression arithmetic(String op, Expression left, Expression right)
    {
        // One double operand makes the result double; otherwise it is NUMBER, though Operation
        // still computes it in double and narrows it in get.
        boolean isDouble = left.type() == Expression.Type.DOUBLE || right.type() == Expression.Type.DOUBLE;
        return fold(new Operation(op, isDouble ? Expression.Type.DOUBLE : Expression.Type.NUMBER, left, right));
    }

    private Expression logic(String op, Expression left, @Nullable Expression right) throws MalformedKumoTemplateException
    {
        // Only BOOLEAN operands pass, so "1 && x" fails even though 1 would test as true.
        for (Expression operand : new Expression[] { left, right })
            if (operand != null && operand.type() != Expression.Type.BOOLEAN)
                throw error("'" + op + "' needs booleans, but gets a number");
        return fold(new Operation(op, Expression.Type.BOOLEAN, left, right));
    }

    /** A constant in place of an operation whose operands are all constant. */
    private static Expression fold(Expression expression)
    {
        if (!expression.isConstant())
            return expression;
        Expression.Type type = expression.type();
        // DOUBLE is folded through getDouble to keep its precision, and the other types through
        // get; the type is kept, so a folded boolean still passes logic().
        return new Expression.Constant(type, type == Expression.Type.DOUBLE ? expression.getDouble(null) : expression.get(null));
    }

    private MalformedKumoTemplateException error(String message)
    {
        // pos is a character offset into text.
        return new MalformedKumoTemplateException(message + " at " + pos + " in '" + text + "'.");
    }

    private void skipSpaces()
    {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
            pos++;
    }

    private static boolean isNameStart(char c)
    {
        // Digits can't start a name; a leading digit sends the token down the number branch.
        return Character.isLetter(c) || c == '_';
    }

    /** The next token without taking it, or null at the end. */
    private @Nullable String peek()
    {
        skipSpaces();
        if (pos >= text.length())
            return null;
        char c = text.charAt(pos);
        int end = pos + 1;
        if (isNameStart(c) || Character.isDigit(c) || c == '.')
        {
            // Names run over dots (a field path) and colons (a namespace); numbers over letters,
            // so that "2x" is refused whole.
            while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || "_.:".indexOf(text.charAt(end)) >= 0))
                end++;
            return text.substring(pos, end);
        }
        // Neither name nor number: the first operator that matches, else the single character, so
        // a lone "=" comes back as "=" and is then refused as unexpected.
        for (String op : OPERATORS)
            if (text.startsWith(op, pos))
                return op;
        return String.valueOf(c);
    }

    private boolean accept(String token)
    {
        if (!token.equals(peek()))
            return false;
        // peek has already skipped spaces, so pos lands just past the token.
        pos += token.length();
        return true;
    }

    private @Nullable String acceptAny(String... tokens)
    {
        for (String token : tokens)
            if (accept(token))
                return token;
        return null;
    }

    private void expect(String token) throws MalformedKumoTemplateException
    {
        if (!accept(token))
            throw error("Expected '" + token + "'" + (peek() == null ? " before the end" : ", not '" + peek() + "'"));
    }

    /** An entity field by its resolved path. */
    static final class Field extends Expression
    {
        private final EntityFields.Path path;

        Field(EntityFields.Path path)
        {
            this.path = path;
        }

        @Override
        public Type type()
        {
            return path.type();
        }

        @Override
        public float get(ITriggerConditionContext context)
        {
            return (float) getDouble(context);
        }

        @Override
        public double getDouble(ITriggerConditionContext context)
        {
            Object entity = context.entity();
            // With no entity, a field reads as 0 and tests as false; a field is never constant, so
            // it is never folded.
            return entity == null ? 0 : path.number(entity);
        }

        @Override
        public boolean test(ITriggerConditionContext context)
        {
            Object entity = context.entity();
            return entity != null && path.bool(entity);
        }
    }

    /** A unary or binary operator; {@code right} is null for '!'. */
    private static final class Operation extends Expression
    {
        private final String op;
        private final Type type;
        private final Expression left;
        @Nullable
        private final Expression right;

        Operation(String op, Type type, Expression left, @Nullable Expression right)
        {
            this.op = op;
            this.type = type;
            this.left = left;
            this.right = right;
        }

        @Override
        public Type type()
        {
            return type;
        }

        @Override
        boolean isConstant()
        {
            // Constant when every operand is; for '!' only the left one counts.
            return left.isConstant() && (right == null || right.isConstant());
        }

        @Override
        public float get(ITriggerConditionContext context)
        {
            // Boolean operators go through test and read as 1 or 0; arithmetic is computed in
            // double and narrowed.
            return type == Type.BOOLEAN ? (test(context) ? 1 : 0) : (float) getDouble(context);
        }

        @Override
        public double getDouble(ITriggerConditionContext context)
        {
            if (type == Type.BOOLEAN)
                return test(context) ? 1 : 0;
            // Arithmetic runs in double even when the type is NUMBER; dividing by zero gives
            // Infinity, or NaN for 0 / 0.
            double a = left.getDouble(context), b = right.getDouble(context);
            return switch (op)
            {
                case "+" -> a + b;
                case "-" -> a - b;
                case "*" -> a * b;
                // arithmetic() builds only "+", "-", "*" and "/", so the remaining case is
                // division.
                default -> a / b;
            };
        }

        @Override
        public boolean test(ITriggerConditionContext context)
        {
            return switch (op)
            {
                case "||" -> left.test(context) || right.test(context);
                case "&&" -> left.test(context) && right.test(context);
                case "!" -> !left.test(context);
                // Compared as doubles; a NaN operand makes "==" false and "!=" true.
                case "==" -> left.getDouble(context) == right.getDouble(context);
                case "!=" -> left.getDouble(context) != right.getDouble(context);
                case "<" -> left.getDouble(context) < right.getDouble(context);
                case "<=" -> left.getDouble(context) <= right.getDouble(context);
                case ">" -> left.getDouble(context) > right.getDouble(context);
                case ">=" -> left.getDouble(context) >= right.getDouble(context);
                // An arithmetic operation that is tested holds when its value isn't 0, so "2 - 2"
                // tests false.
                default -> getDouble(context) != 0;
            };
        }
    }
}
