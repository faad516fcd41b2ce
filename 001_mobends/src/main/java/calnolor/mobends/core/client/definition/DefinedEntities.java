package calnolor.mobends.core.client.definition;

import calnolor.mobends.MoBends;
import calnolor.mobends.core.data.IEntityDataFactory;
import calnolor.mobends.core.definition.DefinedEntityData;
import calnolor.mobends.core.definition.EntityModelDefinition;
import calnolor.mobends.core.definition.ModelDefinitions;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;
import calnolor.mobends.core.vanilla.VanillaNames;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.model.EntityModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

/**
 * The entities that have their own model definition, loaded from types files.
 *
 * <p>An entity animates with its definition's data; its mesh is bent only
 * when the model the game calls it with is of the model class that
 * definition names ({@link DefinedEntity#bends}).
 */
public final class DefinedEntities {

    /**
     * Holds at most one definition per key, because forTypeFile adds a definition only when byKey
     * finds none for its key. The list keeps load order.
     */
    private static final List<DefinedEntity> FROM_TYPES = new ArrayList<>();

    private DefinedEntities() {
    }

    /**
     * All loaded definitions, in the order they were loaded.
     */
    public static List<DefinedEntity> all() {
        // Returns a copy, so callers can't change the list, and later loads don't change a list
        // already handed out.
        return new ArrayList<>(FROM_TYPES);
    }

    /**
     * Loads the definition behind this types file, or returns the
     * definition already loaded under the same key (see {@link #byKey});
     * the first definition of a key wins.
     */
    public static DefinedEntity forTypeFile(Identifier location) throws Exception {
        // The key comes from the loaded json, so a duplicate is loaded in full before it can be
        // recognised and dropped. If loading throws, nothing is added.
        DefinedEntity definition = new DefinedEntity(location.getNamespace(), location);
        definition.loadOrThrow();
        // Every stored definition loaded successfully, so byKey never meets a null key among them.
        final DefinedEntity existing = byKey(definition.key());
        if (existing != null) {
            return existing;
        }
        // Only reached after loadOrThrow succeeded, so every stored definition has its definition,
        // classes, types and key set.
        FROM_TYPES.add(definition);
        return definition;
    }

    /**
     * The loaded definition behind this key of the form
     * {@code namespace:name}, or {@code null}.
     */
    @Nullable
    public static DefinedEntity byKey(String key) {
        for (DefinedEntity entity : FROM_TYPES) {
            // The argument must not be null. A stored entity's key is never null.
            if (key.equals(entity.key())) {
                return entity;
            }
        }
        return null;
    }

    /**
     * The registry id of this live entity's type.
     */
    public static Identifier typeIdOf(LivingEntity entity) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
    }

    /**
     * Forgets all loaded definitions.
     */
    public static void clearCache() {
        // Definitions already handed out keep their loaded state. Only lookups through this class
        // forget them.
        FROM_TYPES.clear();
    }

    /**
     * A loaded entity model definition: the entities it animates, and the
     * data its animations produce in-game. The mesh is bent only when the
     * game calls a model of the class the definition names (see
     * {@link #bends}).
     */
    public static final class DefinedEntity {

        private final String namespace;
        private final Identifier location;
        private final IEntityDataFactory<LivingEntity> dataFactory;
        private @Nullable EntityModelDefinition definition;
        private List<Class<?>> classes = List.of();
        private Set<Identifier> types = Set.of();
        private @Nullable String key;
        /**
         * Once set, ensureLoaded stops retrying, so a bad file is loaded and logged only once.
         */
        private boolean failed;
        /**
         * Makes the unknown-model warning log once per definition, however often bends is called.
         */
        private boolean warnedModel;

        private DefinedEntity(String namespace, Identifier location) {
            this.namespace = namespace;
            this.location = location;
            // Calls definition() when data is created, not here, so the factory exists before
            // loading. Using it on an unloaded definition throws IllegalStateException.
            this.dataFactory = entity -> new DefinedEntityData<>(definition(), entity);
        }

        /**
         * The json file this definition was, or will be, loaded from.
         */
        public Identifier location() {
            return this.location;
        }

        /**
         * Creates the data the definition's animations produce for an entity.
         */
        public IEntityDataFactory<LivingEntity> dataFactory() {
            return this.dataFactory;
        }

        /**
         * The loaded definition; throws while it has not loaded.
         */
        public EntityModelDefinition definition() {
            if (this.definition == null) {
                throw new IllegalStateException("The model definition " + this.location + " isn't loaded.");
            }
            return this.definition;
        }

        /**
         * The first entity class it animates, or {@code null} when it names
         * its entities by type only.
         */
        public @Nullable Class<?> entityClass() {
            ensureLoaded();
            // Classes keep the order of the definition's entity list. Names that did not resolve
            // are not in it.
            return classes.isEmpty() ? null : classes.get(0);
        }

        /**
         * The key of the form {@code namespace:name} — the top-level
         * {@code key} of the definition's json, or the key defaulted from
         * the entity. {@code null} when the definition failed to load.
         */
        public @Nullable String key() {
            ensureLoaded();
            return key;
        }

        /**
         * The entity type named by the first of the definition's entities
         * that resolves to one, or {@code null}.
         */
        public @Nullable Identifier entityTypeId() {
            ensureLoaded();
            if (definition == null) {
                return null;
            }
            for (String entity : definition.entity) {
                final Identifier id = idNamedBy(entity);
                if (id != null) {
                    return id;
                }
            }
            return null;
        }

        /**
         * Whether the live entity is of one of the definition's types, or an
         * instance of one of its entity classes.
         */
        public boolean animates(LivingEntity entity) {
            ensureLoaded();
            // A definition that names only classes skips the registry lookup.
            if (!types.isEmpty() && types.contains(DefinedEntities.typeIdOf(entity))) {
                return true;
            }
            // isInstance matches subclasses too, so one class covers every entity that extends it.
            for (Class<?> entityClass : classes) {
                if (entityClass.isInstance(entity)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Whether the model is an instance of the model class the definition
         * names. A definition without a {@code model} bends any.
         */
        public boolean bends(EntityModel<?> model) {
            // bends does not load on demand. It throws when the definition hasn't loaded.
            final EntityModelDefinition definition = definition();
            if (definition.model == null) {
                return true;
            }
            final Class<?> modelClass = definition.modelClass();
            // With an unresolvable model, the entity still animates with this definition's data.
            // Its mesh is just never bent.
            if (modelClass == null && !warnedModel) {
                warnedModel = true;
                MoBends.LOGGER.warn("Model definition {}: its model {} isn't a model class of Minecraft {} or an "
                        + "installed mod; the entity is drawn as vanilla.",
                    location, definition.model, "26.3");
            }
            return modelClass != null && modelClass.isInstance(model);
        }

        private void ensureLoaded() {
            if (definition == null && !failed) {
                try {
                    loadOrThrow();
                } catch (Exception e) {
                    failed = true;
                    MoBends.LOGGER.error("Mo' Bends: could not load the model definition {}: {}", location, e.getMessage(), e);
                }
            }
        }

        private void loadOrThrow() throws Exception {
            // Every field is assigned only after all checks pass, so a throw leaves this object as
            // it was.
            final EntityModelDefinition loaded = ModelDefinitions.INSTANCE.load(location);
            final List<Class<?>> knownClasses = new ArrayList<>();
            final Set<Identifier> knownTypes = new HashSet<>();
            for (String entity : loaded.entity) {
                if (EntityModelDefinition.isEntityId(entity)) {
                    final Identifier id = idNamedBy(entity);
                    // Ids that are not in the entity type registry are dropped without a warning.
                    if (id != null && BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
                        knownTypes.add(id);
                    }
                } else {
                    final Class<?> entityClass = entityClassOf(entity);
                    if (entityClass != null) {
                        knownClasses.add(entityClass);
                    }
                }
            }
            // Fails only when no entity resolves. A list where only some names resolve is
            // accepted. This also means loaded.entity is non-empty past this point.
            if (knownClasses.isEmpty() && knownTypes.isEmpty()) {
                throw new MalformedKumoTemplateException("its entity " + String.join(", ", loaded.entity)
                    + " is no living entity this version knows.");
            }
            // An explicit key wins over the defaulted one.
            final String name = loaded.key != null ? loaded.key : loaded.defaultKey();
            if (name == null) {
                throw new MalformedKumoTemplateException("it needs a 'key': its entity " + loaded.entity.get(0)
                    + " isn't one of Minecraft's.");
            }
            this.definition = loaded;
            this.classes = List.copyOf(knownClasses);
            this.types = Set.copyOf(knownTypes);
            // Definitions of the same name in different namespaces get different keys. For
            // example, namespace mobends and name zombie give mobends:zombie.
            this.key = this.namespace + ':' + name;
        }

        private static @Nullable Identifier idNamedBy(String entity) {
            // A name that is already an entity id is used as is. Any other name goes through the
            // legacy mapping, which may give null.
            final String id = EntityModelDefinition.isEntityId(entity) ? entity : VanillaNames.legacyEntityId(entity);
            // tryParse gives null for a malformed id, so a bad name resolves to nothing instead of
            // throwing.
            final Identifier location = id == null ? null : Identifier.tryParse(id);
            return location == null ? null : VanillaNames.entityType(location);
        }

        private static @Nullable Class<?> entityClassOf(String name) {
            // Minecraft's own classes are resolved by name lookup only; other
            // names are looked up as classes without initializing them.
            Class<?> entityClass = VanillaNames.entityClass(name);
            if (entityClass == null && !name.startsWith("net.minecraft.")) {
                try {
                    entityClass = Class.forName(name, false, DefinedEntities.class.getClassLoader());
                } catch (ClassNotFoundException | LinkageError ignored) {
                    // no such class: the name resolves to nothing
                }
            }
            // Only subtypes of LivingEntity count. Any other class resolves to null.
            return entityClass != null && LivingEntity.class.isAssignableFrom(entityClass) ? entityClass : null;
        }
    }
}
