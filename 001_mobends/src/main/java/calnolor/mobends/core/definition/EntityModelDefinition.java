package calnolor.mobends.core.definition;

import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;

import calnolor.mobends.core.kumo.option.OptionSet;
import calnolor.mobends.core.kumo.option.OptionTemplate;
import calnolor.mobends.core.vanilla.VanillaNames;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;

/**
 * A model definition ("types file"): the entities it animates, the model it
 * bends, its bones, layers and renderer settings, and the animator it plays.
 */
public final class EntityModelDefinition
{
    /** The file it was loaded from; set by the loader. */
    public transient Identifier location;
    /** Registry ids or entity class names, legacy ones included. */
    @JsonAdapter(EntityNamesDeserializer.class)
    public List<String> entity = List.of();
    /** The name of its key, when it isn't the entity's own. */
    public @Nullable String key;
    /** The model class it bends, legacy names included; {@code null} bends any. */
    public @Nullable String model;
    /** The animator it plays, by id. */
    public @Nullable String animator;
    public List<BoneDefinition> bones = List.of();
    /** How long each bone's motion is smoothed, by bone name. */
    public @Nullable Map<String, BoneSmoothing> smoothing;
    /** The layers it draws on its bones, by layer id, with their options. */
    public @Nullable Map<String, JsonObject> layers;
    /** The options it offers the player. */
    public @Nullable Map<String, OptionTemplate> options;
    public RendererSettings renderer = new RendererSettings();
    /** How much of the root and center offsets a baby keeps. */
    public float childScale = 0.5F;

    private transient OptionSet declared = OptionSet.EMPTY;

    public static final class RendererSettings
    {
        /** How far a sneaking entity is lowered, in pixels. */
        public float sneakOffset;
        /** The same while flying, when it differs. */
        public @Nullable Float flyingSneakOffset;
        /** Whether the vanilla renderer's rock of the iron golem is left out. */
        public boolean undoVanillaRock;
    }

    /**
     * Whether a name is a registry id rather than a class name.
     */
    public static boolean isEntityId(String name)
    {
        return name.indexOf(':') >= 0;
    }

    /**
     * Whether {@link #model} is one of Minecraft's legacy model names.
     */
    public boolean namesVanillaModel()
    {
        return model != null && VanillaNames.modelClass(model) != null;
    }

    /**
     * The model class {@link #model} names, or {@code null} when none is loaded by that name.
     */
    public @Nullable Class<?> modelClass()
    {
        if (model == null)
            return null;
        Class<?> modelClass = VanillaNames.modelClass(model);
        if (modelClass == null && !model.startsWith("net.minecraft."))
        {
            try
            {
                modelClass = Class.forName(model, false, EntityModelDefinition.class.getClassLoader());
            }
            catch (ClassNotFoundException | LinkageError ignored)
            {
                // no such class: the model is bent nowhere
            }
        }
        return modelClass;
    }

    /**
     * The key of its first entity when that is one of Minecraft's (for example
     * "zombie"), else {@code null}.
     */
    public @Nullable String defaultKey()
    {
        if (entity.isEmpty())
            return null;
        String name = entity.get(0);
        String id = isEntityId(name) ? name : VanillaNames.legacyEntityId(name);
        Identifier location = id == null ? null : Identifier.tryParse(id);
        if (location == null)
            return null;
        location = VanillaNames.entityType(location);
        return location.getNamespace().equals(Identifier.DEFAULT_NAMESPACE) ? location.getPath() : null;
    }

    /**
     * The bone of that name, or {@code null}.
     */
    public @Nullable BoneDefinition bone(String name)
    {
        for (BoneDefinition bone : bones)
        {
            if (name.equals(bone.name))
                return bone;
        }
        return null;
    }

    /**
     * The options it declared when loaded.
     */
    public OptionSet options()
    {
        return declared;
    }

    void declare(OptionSet options)
    {
        this.declared = options;
    }
}
