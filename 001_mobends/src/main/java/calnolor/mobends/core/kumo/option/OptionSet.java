/*
 * Holds one owner's declared options by name, copied at construction into an unmodifiable map that
 * keeps the order they were given in. KumoOptions builds each set, and EMPTY stands for an owner
 * that declares none.
 */
package calnolor.mobends.core.kumo.option;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/** The options an owner declares, by name. */
public final class OptionSet
{
    public static final OptionSet EMPTY = new OptionSet("", Collections.emptyMap());

    private final String owner;
    private final Map<String, KumoOption> options;

    OptionSet(String owner, Map<String, KumoOption> options)
    {
        this.owner = owner;
        this.options = Collections.unmodifiableMap(new LinkedHashMap<String, KumoOption>(options));
    }

    public String getOwner()
    {
        return this.owner;
    }

    @Nullable
    public KumoOption get(String name)
    {
        return this.options.get(name);
    }

    /**
     * A fresh copy each call, in declaration order, so changing the returned list leaves the set
     * unchanged.
     */
    public List<KumoOption> all()
    {
        return new ArrayList<KumoOption>(this.options.values());
    }

    public boolean isEmpty()
    {
        return this.options.isEmpty();
    }

    public int size()
    {
        return this.options.size();
    }
}
