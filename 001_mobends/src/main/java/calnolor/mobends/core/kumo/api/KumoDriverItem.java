/*
 * Runs a driver as a pose item. create binds the driver once, through Args, against the animator's
 * scope and skeleton, and gets back an evaluator. Each apply stores the pose and weight, then lets
 * the evaluator call back into this object as its PoseWriter. The SoFar methods read the pose as
 * built so far. rotate and snapRotation write into it and record the bone. Afterwards the item's
 * effects run over every bone the driver has recorded.
 */
package calnolor.mobends.core.kumo.api;

import calnolor.mobends.core.kumo.expr.Expression;
import calnolor.mobends.core.kumo.expr.ExpressionScope;
import calnolor.mobends.core.kumo.expr.ExpressionTemplate;
import calnolor.mobends.core.kumo.expr.StateCells;
import calnolor.mobends.core.kumo.pose.IPoseItem;
import calnolor.mobends.core.kumo.pose.ItemEffects;
import calnolor.mobends.core.kumo.pose.Pose;
import calnolor.mobends.core.kumo.pose.Skeleton;
import calnolor.mobends.core.kumo.state.IKumoContext;
import calnolor.mobends.core.kumo.state.IKumoInstancingContext;
import calnolor.mobends.core.kumo.state.condition.ITriggerConditionContext;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;
import calnolor.mobends.core.math.Quaternion;
import calnolor.mobends.core.math.vector.Vec3f;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * A {@link KumoDriver} run as a pose item: bound once against its template, its evaluator then writes into the pose
 * the item is applied to, blended by the item's weight.
 */
public final class KumoDriverItem implements IPoseItem, PoseWriter {

    private final DriverEvaluator evaluator;
    @Nullable
    private final ItemEffects effects;
    /** The bones the driver has written, which its effects apply to. */
    private final boolean[] written;
    /**
     * Bones in the order they were first written; writing bone 3, then 1, then 3 again leaves [3,
     * 1].
     */
    private int[] slots = new int[0];
    private Pose pose;
    private float alpha;

    private KumoDriverItem(DriverEvaluator evaluator, @Nullable ItemEffects effects, int bones)
    {
        this.evaluator = evaluator;
        this.effects = effects;
        this.written = new boolean[bones];
    }

    /**
     * Binding errors from the driver's binder, including those raised through Args, surface here
     * as MalformedKumoTemplateException.
     */
    public static <T> IPoseItem create(KumoDriver<T> driver, IKumoInstancingContext context, Skeleton skeleton,
            T template, @Nullable ItemEffects effects) throws MalformedKumoTemplateException
    {
        return new KumoDriverItem(driver.binder().bind(template,
                new Args(driver.id(), context.getExpressionScope(), skeleton)), effects, skeleton.size());
    }

    @Override
    public void apply(Pose pose, IKumoContext context, float alpha)
    {
        // Set before evaluate, because the writer callbacks the evaluator makes read and blend
        // with these fields.
        this.pose = pose;
        this.alpha = alpha;
        evaluator.evaluate(context, this);
        // A null effects value means the item has no effects, so nothing runs after the driver.
        if (effects != null)
        {
            // Runs after evaluate, so slots already holds the bones written in this call as well
            // as those recorded earlier.
            effects.apply(pose, slots, context);
        }
    }

    private void write(int bone)
    {
        if (!written[bone])
        {
            written[bone] = true;
            // The array grows by one entry only the first time a bone is written, guarded by the
            // flag above.
            slots = Arrays.copyOf(slots, slots.length + 1);
            slots[slots.length - 1] = bone;
        }
    }

    @Override
    public void onNodeStarted(IKumoContext context)
    {
        // A new node start resets the evaluator through its restart.
        evaluator.restart(context);
    }

    /**
     * Nothing advances over time here; all of the driver's work happens inside apply.
     */
    @Override
    public void advance(IKumoContext context, float delta)
    {
    }

    @Override
    public void rotationSoFar(int bone, Quaternion dest)
    {
        dest.set(pose.get(bone).rotation);
    }

    @Override
    public void scaleSoFar(int bone, Vec3f dest)
    {
        // The components are copied into dest, so later changes to dest leave the pose untouched.
        Vec3f scale = pose.get(bone).scale;
        dest.set(scale.x, scale.y, scale.z);
    }

    @Override
    public void offsetSoFar(int bone, Vec3f dest)
    {
        Vec3f offset = pose.get(bone).offset;
        dest.set(offset.x, offset.y, offset.z);
    }

    @Override
    public void vectorSoFar(int bone, Vec3f dest)
    {
        Vec3f vector = pose.get(bone).vector;
        dest.set(vector.x, vector.y, vector.z);
    }

    @Override
    public void rotate(int bone, Quaternion rotation, Pose.Space space)
    {
        // The rotation is blended into the pose by the item's weight from the current apply.
        pose.rotate(bone, rotation, space, alpha);
        write(bone);
    }

    @Override
    public void snapRotation(int bone)
    {
        // The snap flag is set outright, with no weighting, and the bone is recorded so the
        // effects reach it.
        pose.get(bone).snap = true;
        write(bone);
    }

    /**
     * Binds the driver's inputs against the animator's scope. Its storage and outputs are cells of each entity's
     * state; an output is readable by the name its {@code "out"} gives it.
     */
    private record Args(String id, ExpressionScope scope, Skeleton skeleton) implements DriverBindArgs {

        @Override
        public @Nullable Class<?> entityClass()
        {
            return scope.entityClass();
        }

        @Override
        public MalformedKumoTemplateException error(String message)
        {
            // The driver id is put in front of the message, so "needs 'target'." from a driver
            // with id x reads "x needs 'target'.".
            return new MalformedKumoTemplateException(id + " " + message);
        }

        private Expression compile(String name, @Nullable ExpressionTemplate expression, Expression fallback)
                throws MalformedKumoTemplateException
        {
            try
            {
                // A compile failure is re-raised below with the input's name, so the message says
                // which input failed.
                return Expression.compile(expression, scope, fallback);
            }
            catch (MalformedKumoTemplateException e)
            {
                throw error("'" + name + "': " + e.getMessage());
            }
        }

        private ExpressionTemplate given(String name, @Nullable ExpressionTemplate expression)
                throws MalformedKumoTemplateException
        {
            // Used by the overloads without a fallback, so a missing expression there is an error
            // and not a default.
            if (expression == null)
            {
                throw error("needs '" + name + "'.");
            }
            return expression;
        }

        @Override
        public NumberInput number(String name, @Nullable ExpressionTemplate expression, float fallback)
                throws MalformedKumoTemplateException
        {
            // A null expression is allowed here, and Expression.compile is given the fallback as a
            // constant expression. The input evaluates the compiled expression against the context
            // passed at evaluation time.
            Expression compiled = compile(name, expression, Expression.constant(fallback));
            return ctx -> compiled.get((ITriggerConditionContext) ctx);
        }

        @Override
        public NumberInput number(String name, @Nullable ExpressionTemplate expression)
                throws MalformedKumoTemplateException
        {
            // The 0 is only handed on as a fallback; given has already made sure the expression is
            // present.
            return number(name, given(name, expression), 0);
        }

        @Override
        public BooleanInput bool(String name, @Nullable ExpressionTemplate expression, boolean fallback)
                throws MalformedKumoTemplateException
        {
            // The boolean fallback becomes the constant 1 or 0, and the input reads the result
            // through test.
            Expression compiled = compile(name, expression, Expression.constant(fallback ? 1 : 0));
            return ctx -> compiled.test((ITriggerConditionContext) ctx);
        }

        @Override
        public DoubleInput doubleNumber(String name, @Nullable ExpressionTemplate expression, double fallback)
                throws MalformedKumoTemplateException
        {
            // The fallback is narrowed to float for the constant, so 0.1 falls back to the nearest
            // float to 0.1 before it is read as a double.
            Expression compiled = compile(name, expression, Expression.constant((float) fallback));
            return ctx -> compiled.getDouble((ITriggerConditionContext) ctx);
        }

        @Override
        public DoubleInput doubleNumber(String name, @Nullable ExpressionTemplate expression)
                throws MalformedKumoTemplateException
        {
            return doubleNumber(name, given(name, expression), 0);
        }

        /** A bone not given falls back to the entity's own for "rootBone" and "centerBone". */
        @Override
        public int bone(String relation, @Nullable String name) throws MalformedKumoTemplateException
        {
            if (name == null)
            {
                // Only "rootBone" and "centerBone" have defaults; any other relation given no name
                // raises "needs '<relation>'.".
                name = switch (relation)
                {
                    case "rootBone" -> Skeleton.ROOT;
                    case "centerBone" -> Skeleton.CENTER;
                    default -> throw error("needs '" + relation + "'.");
                };
            }
            try
            {
                return skeleton.indexOf(name);
            }
            catch (MalformedKumoTemplateException e)
            {
                // A name the skeleton lacks is reported under the relation that asked for it.
                throw error("'" + relation + "': " + e.getMessage());
            }
        }

        /** A cell of the entity's state, also readable by {@code input} when it names one. */
        @Override
        public StateHandle inout(String name, @Nullable String input)
        {
            // A single float cell that starts at 0. When input is given, it is also defined in the
            // scope under that name.
            StateCells.Floats cell = StateCells.floats(scope, 1, 0);
            if (input != null)
            {
                scope.define(input, cell.read());
            }
            return cell;
        }

        @Override
        public DoubleStateHandle doubleInout(String name, @Nullable String input)
        {
            StateCells.Doubles cell = StateCells.doubles(scope, 1, 0);
            if (input != null)
            {
                scope.define(input, cell.read());
            }
            return cell;
        }

        /** An output is bound only when {@code renames} gives it a name; other outputs are null. */
        @Override
        public Outputs outputs(@Nullable Map<String, String> renames, String... pass)
                throws MalformedKumoTemplateException
        {
            // Every renamed key must be one of the driver's outputs. With outputs "angle" and
            // "hit", renaming "dist" fails with "has no output 'dist' (it has angle, hit).".
            List<String> names = Arrays.asList(pass);
            Map<String, String> given = renames == null ? Map.of() : renames;
            for (String key : given.keySet())
            {
                if (!names.contains(key))
                {
                    throw error("has no output '" + key + "' (it has " + String.join(", ", names) + ").");
                }
            }
            // Caches handles by output name, so asking for the same output again returns the same
            // cell and defines its variable only once.
            Map<String, Object> bound = new HashMap<>();
            return new Outputs()
            {
                @Override
                public @Nullable StateHandle get(String name) throws MalformedKumoTemplateException
                {
                    return (StateHandle) output(name, false);
                }

                @Override
                public @Nullable DoubleStateHandle getDouble(String name) throws MalformedKumoTemplateException
                {
                    return (DoubleStateHandle) output(name, true);
                }

                private @Nullable Object output(String name, boolean doubles) throws MalformedKumoTemplateException
                {
                    // A driver asking for an output it did not declare is an error. An output that
                    // was declared but not renamed gives null.
                    if (!names.contains(name))
                    {
                        throw error("has no output '" + name + "'.");
                    }
                    String variable = given.get(name);
                    if (variable == null)
                    {
                        return null;
                    }
                    // The first request creates the cell, a double one or a float one depending on
                    // which getter asked, and defines it under the renamed variable.
                    return bound.computeIfAbsent(name, key -> doubles ? doubleInout(key, variable) : inout(key, variable));
                }
            };
        }

        @Override
        public FloatSlot slot(String name, float initial)
        {
            // A float cell of the entity's state with the given starting value; slots below gives
            // size such cells.
            return StateCells.floats(scope, 1, initial);
        }

        @Override
        public FloatArraySlot slots(String name, int size, float initial)
        {
            return StateCells.floats(scope, size, initial);
        }

        @Override
        public DoubleSlot doubleSlot(String name, double initial)
        {
            // The double counterparts of slot and slots, with the same starting value and size
            // rules.
            return StateCells.doubles(scope, 1, initial);
        }

        @Override
        public DoubleArraySlot doubleSlots(String name, int size, double initial)
        {
            return StateCells.doubles(scope, size, initial);
        }
    }

}
