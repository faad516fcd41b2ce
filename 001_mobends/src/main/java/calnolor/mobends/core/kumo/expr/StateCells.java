/*
 * Gives expression nodes per-entity cells. A handle is made once, at compile time, by reserving
 * cells in the scope. Only its base index and size are kept, so one handle serves every entity.
 * Each read or write goes to the cells at that base in the EntityState of the context passed in. A
 * cell exists only in states made after it was reserved.
 */
package calnolor.mobends.core.kumo.expr;

import calnolor.mobends.core.kumo.api.DoubleArraySlot;
import calnolor.mobends.core.kumo.api.DoubleSlot;
import calnolor.mobends.core.kumo.api.DoubleStateHandle;
import calnolor.mobends.core.kumo.api.EvalContext;
import calnolor.mobends.core.kumo.api.FloatArraySlot;
import calnolor.mobends.core.kumo.api.FloatSlot;
import calnolor.mobends.core.kumo.api.StateHandle;
import calnolor.mobends.core.kumo.state.EntityState;
import calnolor.mobends.core.kumo.state.condition.ITriggerConditionContext;

/**
 * Per-entity storage reserved in an {@link ExpressionScope}, read and written through the pass's
 * {@link EntityState}.
 */
public final class StateCells
{
    private StateCells()
    {
    }

    public static Floats floats(ExpressionScope scope, int size, float initial)
    {
        // floatSlots appends size cells filled with initial and returns the index of the first.
        // For example, with 3 floats already reserved, floats(scope, 2, 0) gives base 3, covering
        // cells 3 and 4.
        return new Floats(scope.floatSlots(size, initial), size);
    }

    public static Doubles doubles(ExpressionScope scope, int size, double initial)
    {
        return new Doubles(scope.doubleSlots(size, initial), size);
    }

    private static EntityState state(EvalContext ctx)
    {
        // The cast means every EvalContext handed to these handles must be an
        // ITriggerConditionContext; any other kind throws ClassCastException.
        return ((ITriggerConditionContext) ctx).state();
    }

    private static int index(int i, int size)
    {
        // Bounds are checked against the handle's own size, not the array length, so an index
        // can't reach a neighbouring handle's cells. With size 2, i = 2 throws even when the array
        // holds more.
        if (i < 0 || i >= size)
            throw new IndexOutOfBoundsException("Slot " + i + " of " + size);
        return i;
    }

    public record Floats(int base, int size) implements FloatSlot, FloatArraySlot, StateHandle
    {
        /** An expression reading the first cell, for a name defined over it. */
        public Expression read()
        {
            return new Expression.NumberExpression()
            {
                @Override
                public float get(ITriggerConditionContext context)
                {
                    // Reads the same cell as get(ctx), but straight from a condition context, so
                    // the defined name needs no cast.
                    return context.state().floats[base];
                }
            };
        }

        @Override
        public float get(EvalContext ctx)
        {
            // The single-value get and set always use the first cell and skip the index check.
            return state(ctx).floats[base];
        }

        @Override
        public void set(EvalContext ctx, float value)
        {
            state(ctx).floats[base] = value;
        }

        @Override
        public float get(EvalContext ctx, int i)
        {
            return state(ctx).floats[base + index(i, size)];
        }

        @Override
        public void set(EvalContext ctx, int i, float value)
        {
            state(ctx).floats[base + index(i, size)] = value;
        }
    }

    /**
     * Same layout and rules as Floats, over the state's doubles array.
     */
    public record Doubles(int base, int size) implements DoubleSlot, DoubleArraySlot, DoubleStateHandle
    {
        public Expression read()
        {
            return new Expression.DoubleExpression()
            {
                @Override
                public double getDouble(ITriggerConditionContext context)
                {
                    return context.state().doubles[base];
                }
            };
        }

        @Override
        public double get(EvalContext ctx)
        {
            return state(ctx).doubles[base];
        }

        @Override
        public void set(EvalContext ctx, double value)
        {
            state(ctx).doubles[base] = value;
        }

        @Override
        public double get(EvalContext ctx, int i)
        {
            return state(ctx).doubles[base + index(i, size)];
        }

        @Override
        public void set(EvalContext ctx, int i, double value)
        {
            state(ctx).doubles[base + index(i, size)] = value;
        }
    }
}
