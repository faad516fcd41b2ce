/*
 * Pairs an entity class with its optional definitions and event handlers, a trusted flag and an
 * option set. The shorter constructors delegate to the five-argument one.
 */
package calnolor.mobends.core.kumo.state.template;

import calnolor.mobends.core.kumo.option.OptionSet;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * An entity's class and what that entity animates with.
 */
public class EntityTemplate
{
    public final Class<?> entityClass;
    @Nullable
    public final Map<String, DefinitionTemplate> define;
    @Nullable
    public final OnTemplate on;
    public final boolean trusted;
    public final OptionSet options;

    /**
     * With no definitions and no handlers, the entity is marked trusted and given OptionSet.EMPTY.
     */
    public EntityTemplate(Class<?> entityClass)
    {
        this(entityClass, null, null, true);
    }

    public EntityTemplate(Class<?> entityClass, @Nullable Map<String, DefinitionTemplate> define,
                          @Nullable OnTemplate on, boolean trusted)
    {
        // Without options, the entity gets OptionSet.EMPTY rather than null.
        this(entityClass, define, on, trusted, OptionSet.EMPTY);
    }

    public EntityTemplate(Class<?> entityClass, @Nullable Map<String, DefinitionTemplate> define,
                          @Nullable OnTemplate on, boolean trusted, OptionSet options)
    {
        this.entityClass = entityClass;
        this.define = define;
        this.on = on;
        this.trusted = trusted;
        this.options = options;
    }
}
