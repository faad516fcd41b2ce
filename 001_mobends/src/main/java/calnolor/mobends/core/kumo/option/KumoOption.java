package calnolor.mobends.core.kumo.option;

import calnolor.mobends.core.kumo.expr.Expression;
import calnolor.mobends.core.kumo.state.condition.ITriggerConditionContext;

import javax.annotation.Nullable;

/**
 * One declared option. Its value is read like any other number in a template: an expression node
 * for triggers to consume.
 */
public final class KumoOption
{
    private final String owner;
    private final String name;
    private final OptionTemplate template;
    private final KumoOptions.Cell cell;

    KumoOption(String owner, String name, OptionTemplate template, KumoOptions.Cell cell)
    {
        this.owner = owner;
        this.name = name;
        this.template = template;
        this.cell = cell;
    }

    public String getOwner()
    {
        return owner;
    }

    public String getName()
    {
        return name;
    }

    public String getKey()
    {
        return KumoOptions.key(owner, name);
    }

    public boolean isBoolean()
    {
        return template.isBoolean;
    }

    public double getMin()
    {
        return template.min;
    }

    public double getMax()
    {
        return template.max;
    }

    public double getStep()
    {
        return template.step;
    }

    public double getDefault()
    {
        return template.defaultValue;
    }

    @Nullable
    public String getLabel()
    {
        return template.label;
    }

    /** The current value: the saved one, or the option's default. */
    public double get()
    {
        double value = cell.value;
        // The saved value is snapped on every read, because load stores values exactly as given,
        // without normalizing them.
        return Double.isNaN(value) ? template.defaultValue : template.normalize(value);
    }

    /** Whether the current value is anything but 0. */
    public boolean isOn()
    {
        // A boolean option normalizes to 0 or 1. A number option is on for any nonzero value,
        // negatives included.
        return get() != 0;
    }

    public boolean isDefault()
    {
        // This compares after normalizing, so a saved value that snaps onto the default still
        // counts as the default.
        return Double.isNaN(cell.value) || template.normalize(cell.value) == template.defaultValue;
    }

    public void set(double value)
    {
        value = template.normalize(value);
        // Setting the default drops the saved override rather than storing the default's value.
        this.cell.set(value == template.defaultValue ? Double.NaN : value);
    }

    public void reset()
    {
        this.cell.set(Double.NaN);
    }

    /**
     * An expression over this option, so a formula can read it like any other number. A boolean
     * option reads as a flag.
     */
    public Expression read()
    {
        // The node reads the cell each time it is evaluated, so a later set, reset or load shows
        // up without rebuilding the expression.
        if (this.template.isBoolean) {
            return new Expression.BooleanExpression()
            {
                @Override
                public boolean test(ITriggerConditionContext context)
                {
                    return KumoOption.this.isOn();
                }
            };
        }
        return new Expression.NumberExpression()
        {
            @Override
            public float get(ITriggerConditionContext context)
            {
                return (float) KumoOption.this.get();
            }
        };
    }

    @Override
    public String toString()
    {
        return this.getKey() + '=' + this.get();
    }
}
