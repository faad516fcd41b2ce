package calnolor.mobends.core.client.definition;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import calnolor.mobends.MoBends;
import calnolor.mobends.core.definition.EntityModelDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

/**
 * The kinds of layer a model definition can declare, and how they are
 * resolved to layer classes.
 */
public final class DefinedLayers {

    // The layer ids.

    public static final String ARMOR = "mobends:armor";
    public static final String HELD_ITEM = "mobends:held_item";
    public static final String CUSTOM_HEAD = "mobends:custom_head";
    public static final String CAPE = "mobends:cape";
    public static final String ELYTRA = "mobends:elytra";
    public static final String ACCESSORIES = "mobends:accessories";

    private DefinedLayers() {
    }

    /**
     * What role a layer kind plays.
     */
    public enum Role {
        ON_BONES,
        COPY
    }

    /**
     * A kind of layer a definition can enable.
     *
     * @param applies the layer class the kind covers, or null when it
     *                never resolves a layer
     */
    public record Kind(String id, @Nullable Class<?> applies, Role role) {
    }

    /**
     * A layer kind resolved for a definition, with the options it declared.
     */
    public record Layer(Kind kind, JsonObject options) {

        public boolean is(String id) {
            return kind.id.equals(id);
        }

        /**
         * The primitive option with this key as a string, or the fallback.
         */
        public String option(String key, String fallback) {
            final JsonElement value = options.get(key);
            // A JSON object, array or null value is not a primitive, so it falls back.
            return value != null && value.isJsonPrimitive() ? value.getAsString() : fallback;
        }
    }

    /**
     * Registering an id again replaces its kind here.
     */
    private static final Map<String, Kind> KINDS = new HashMap<>();
    /**
     * Implicit kinds in registration order. A re-registered id appears here once per registration.
     */
    private static final List<Kind> IMPLICIT = new ArrayList<>();
    /**
     * Weak keys let a definition's resolutions go once the definition is unreachable. Misses are
     * stored as empty Optionals so they aren't resolved again.
     */
    private static final Map<EntityModelDefinition, Map<Class<?>, Optional<Layer>>> CACHE = new WeakHashMap<>();
    private static final JsonObject NO_OPTIONS = new JsonObject();

    /**
     * Registers a kind of layer with the {@link Role#ON_BONES} role,
     * covering the given layer class.
     */
    public static void register(String id, @Nullable Class<?> covering) {
        // A null covering class never resolves a layer, but it makes the id known, so declaring it
        // raises no warning.
        KINDS.put(id, new Kind(id, covering, Role.ON_BONES));
    }

    /**
     * Registers a kind of layer with the {@link Role#COPY} role, covering
     * the given layer class.
     */
    public static void registerCopy(String id, Class<?> covering) {
        KINDS.put(id, new Kind(id, covering, Role.COPY));
    }

    /**
     * Registers a kind of layer that resolves for every definition, even
     * one that does not declare it.
     */
    public static void registerImplicit(String id, Class<?> covering, Role role) {
        final Kind kind = new Kind(id, covering, role);
        KINDS.put(id, kind);
        IMPLICIT.add(kind);
    }

    /**
     * Drops the cached resolutions.
     */
    public static void clearCache() {
        CACHE.clear();
    }

    /**
     * The layer this definition resolves to on the layer class, or null.
     */
    public static @Nullable Layer of(EntityModelDefinition definition, Class<?> layerClass) {
        Map<Class<?>, Optional<Layer>> byClass = CACHE.get(definition);
        if (byClass == null) {
            byClass = new HashMap<>();
            CACHE.put(definition, byClass);
            // Warns once per definition, on its first lookup. Clearing the cache makes the next
            // lookup warn again.
            warnUnknown(definition);
        }
        // computeIfAbsent stores nothing for a null result, so the Optional is what records that a
        // layer class has no layer.
        return byClass.computeIfAbsent(layerClass, c -> Optional.ofNullable(resolve(definition, c))).orElse(null);
    }

    private static @Nullable Layer resolve(EntityModelDefinition definition, Class<?> layerClass) {
        if (definition.layers != null) {
            // Declared layers are checked before implicit ones, in the map's iteration order. The
            // first kind whose class is a supertype of the layer class wins.
            for (Map.Entry<String, JsonObject> layer : definition.layers.entrySet()) {
                final Kind kind = KINDS.get(layer.getKey());
                if (kind != null && kind.applies != null && kind.applies.isAssignableFrom(layerClass)) {
                    // Layers declared without options all share one empty object, so nothing may
                    // write to it.
                    return new Layer(kind, layer.getValue() != null ? layer.getValue() : NO_OPTIONS);
                }
            }
        }
        for (Kind kind : IMPLICIT) {
            if (kind.applies != null && kind.applies.isAssignableFrom(layerClass)) {
                return new Layer(kind, NO_OPTIONS);
            }
        }
        return null;
    }

    private static void warnUnknown(EntityModelDefinition definition) {
        if (definition.layers == null) {
            return;
        }
        for (String id : definition.layers.keySet()) {
            if (!KINDS.containsKey(id)) {
                MoBends.LOGGER.warn("Model definition {}: there is no layer '{}'; it is left out.", definition.location, id);
            }
        }
    }
}
