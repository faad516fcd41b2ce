package calnolor.mobends.core.kumo.option;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The live store of Kumo options: declared from the loaded templates, read by the expressions
 * and written through the options.
 */
public final class KumoOptions
{
    public static final KumoOptions INSTANCE = new KumoOptions();

    public interface Listener
    {
        /** Null when the option was reset to its default. */
        void changed(String key, @Nullable Double value);
    }

    /**
     * One option value, shared by every expression and trigger that reads it. A volatile double,
     * so a read sees the latest write or an older one. NaN means no saved value.
     */
    static final class Cell
    {
        private final KumoOptions options;
        private final String key;
        volatile double value = Double.NaN;

        Cell(KumoOptions options, String key)
        {
            this.options = options;
            this.key = key;
        }

        void set(double value)
        {
            boolean wasDefault = Double.isNaN(this.value);
            // An unchanged value fires no notification.
            if (wasDefault && Double.isNaN(value) || this.value == value) {
                return;
            }
            this.value = value;
            Listener listener = this.options.listener;
            if (listener != null) {
                listener.changed(this.key, Double.isNaN(value) ? null : value);
            }
        }
    }

    private final Map<String, Cell> cells = new HashMap<String, Cell>();

    @Nullable
    private Listener listener;

    public static String key(String owner, String name)
    {
        return owner + '#' + name;
    }

    public void setListener(@Nullable Listener listener)
    {
        this.listener = listener;
    }

    /** Replaces the saved values; a null value counts as unset. */
    public synchronized void load(Map<String, Double> values)
    {
        for (Cell cell : this.cells.values()) {
            // Existing cells are cleared rather than replaced, so KumoOption objects already
            // holding them see the new values. Writing the fields directly fires no listener.
            cell.value = Double.NaN;
        }
        for (Map.Entry<String, Double> entry : values.entrySet()) {
            // A key with no declared option still gets a cell, so its value waits there for a
            // later declare.
            cell(entry.getKey()).value = entry.getValue() == null ? Double.NaN : entry.getValue();
        }
    }

    /** Declares the options of an owner, and attaches their live values to the owner's cells. */
    public synchronized OptionSet declare(String owner, @Nullable Map<String, OptionTemplate> templates)
    {
        if (templates == null || templates.isEmpty()) {
            return OptionSet.EMPTY;
        }
        Map<String, KumoOption> options = new LinkedHashMap<String, KumoOption>();
        for (Map.Entry<String, OptionTemplate> entry : templates.entrySet()) {
            String name = entry.getKey();
            // Declaring the same owner and name again reuses the same cell, so old and new options
            // share one value.
            options.put(name, new KumoOption(owner, name, entry.getValue(), cell(key(owner, name))));
        }
        return new OptionSet(owner, options);
    }

    @Nullable
    public synchronized Double getSaved(String key)
    {
        Cell cell = this.cells.get(key);
        return cell != null && !Double.isNaN(cell.value) ? cell.value : null;
    }

    private Cell cell(String key)
    {
        return this.cells.computeIfAbsent(key, k -> new Cell(this, k));
    }
}
