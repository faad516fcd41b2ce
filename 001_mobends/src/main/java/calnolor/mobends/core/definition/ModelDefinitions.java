/*
 * Reads a model definition from the game's resources as JSON, refuses it when its bones, faces or
 * options are inconsistent, and declares its options, keeping each result by location. load asks
 * the cache first and otherwise runs read, which calls open, parses, runs check and validates the
 * option templates before wrapping any parse or check failure in an error that names the file.
 * check leans on requireBone, requireFace and known, which compares names to enum constants. A
 * definition is cached only once it has read, checked and declared its options, so a failed file
 * is read again on the next load.
 */
package calnolor.mobends.core.definition;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import calnolor.mobends.core.client.model.BoxSide;
import calnolor.mobends.core.client.model.FaceRotation;
import calnolor.mobends.core.kumo.option.KumoOptions;
import calnolor.mobends.core.kumo.option.OptionTemplate;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;
import calnolor.mobends.core.util.Ids;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

/**
 * Loads model definitions from the resources, checks them and declares their
 * options, caching each by its location.
 */
public final class ModelDefinitions
{
    /**
     * The one loader whose cache every caller shares.
     */
    public static final ModelDefinitions INSTANCE = new ModelDefinitions();

    /**
     * A plain Gson; per-field adapters such as the entity names one come from annotations on the
     * definition class.
     */
    private static final Gson GSON = new Gson();

    /**
     * Guarded by this object's lock through the synchronized load and clearCache.
     */
    private final Map<Identifier, EntityModelDefinition> cache = new HashMap<>();

    private ModelDefinitions()
    {
    }

    /**
     * The definition in the file at {@code location}.
     *
     * @throws MalformedKumoTemplateException naming the file, when it can't be read or is wrong
     */
    public synchronized EntityModelDefinition load(Identifier location) throws Exception
    {
        // A second load of the same location returns the same instance, options and all, without
        // touching the resources.
        EntityModelDefinition definition = cache.get(location);
        if (definition == null)
        {
            definition = read(location);
            // Reached only when read returned normally, so failures are never stored.
            cache.put(location, definition);
        }
        return definition;
    }

    public synchronized void clearCache()
    {
        // After this, each location is read, checked and has its options declared anew on its next
        // load.
        cache.clear();
    }

    private static EntityModelDefinition read(Identifier location) throws Exception
    {
        EntityModelDefinition definition;
        try (Reader reader = open(location))
        {
            // Gson returns null rather than throwing when the reader holds no JSON at all, hence
            // the explicit check below.
            definition = GSON.fromJson(reader, EntityModelDefinition.class);
            if (definition == null)
                throw new JsonParseException("the file is empty.");
            // Structure is checked before options, so a file with both kinds of fault reports its
            // bones or faces first.
            check(definition);
            OptionTemplate.validate(definition.options, location.toString());
        }
        catch (JsonParseException | MalformedKumoTemplateException | IllegalArgumentException e)
        {
            // The caught message is prefixed with the location; a missing file passes through as
            // FileNotFoundException, whose message already names it.
            throw new MalformedKumoTemplateException("Model definition " + location + ": " + e.getMessage());
        }
        // Set only after every check has passed, since the field is transient and Gson leaves it
        // null.
        definition.location = location;
        // Declaration happens outside the try, so its failures are not rewrapped with the file
        // name.
        definition.declare(KumoOptions.INSTANCE.declare(location.toString(), definition.options));
        return definition;
    }

    private static Reader open(Identifier location) throws IOException
    {
        // An empty Optional means no loaded resource pack provides this path.
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(location);
        if (resource.isEmpty())
            throw new FileNotFoundException("Model definition " + location + ": there is no such file.");
        return resource.get().openAsReader();
    }

    /**
     * Refuses bones that name no bone as their parent or overlay, and faces, rotations and
     * splits that aren't known.
     */
    private static void check(EntityModelDefinition definition) throws MalformedKumoTemplateException
    {
        // Only whether the animator id parses matters here; the parsed id is not kept.
        if (definition.animator != null)
            Ids.parse(definition.animator);
        // Every name is gathered first so a bone may name as parent or overlay a bone declared
        // further down the list.
        Set<String> names = new HashSet<>();
        for (BoneDefinition bone : definition.bones)
        {
            // Set.add returns false for a name already seen, so two bones called "arm" are refused
            // just like a nameless one.
            if (bone.name == null || !names.add(bone.name))
                throw new MalformedKumoTemplateException("a bone has no name or the same name as another: " + bone.name + ".");
        }
        for (BoneDefinition bone : definition.bones)
        {
            // A null parent or overlay passes; only a name that matches no bone is refused.
            requireBone(names, bone, "parent", bone.parent);
            requireBone(names, bone, "overlay", bone.overlay);
            if (bone.split != null)
            {
                // A negative axis index is refused, and so is a split with three names but two
                // fractions.
                if (bone.split.axisIndex() < 0 || bone.split.names.size() != bone.split.at.length)
                    throw new MalformedKumoTemplateException("bone '" + bone.name
                            + "' splits along x, y or z at one fraction per segment name.");
                // A split with no hinge passes, as requireFace lets null through.
                requireFace(bone, bone.split.hinge);
            }
            if (bone.boxes == null)
                continue;
            for (BoneDefinition.BoxDefinition box : bone.boxes)
            {
                // A box without a hide list hides nothing and is not refused.
                for (String hidden : box.hide == null ? List.<String>of() : box.hide)
                    requireFace(bone, hidden);
                if (box.faces == null)
                    continue;
                for (Map.Entry<String, BoneDefinition.FaceDefinition> face : box.faces.entrySet())
                {
                    requireFace(bone, face.getKey());
                    String rotate = face.getValue().rotate;
                    // A missing rotate is allowed; a given one must match a FaceRotation constant
                    // ignoring case.
                    if (rotate != null && !known(FaceRotation.class, rotate))
                        throw new MalformedKumoTemplateException("bone '" + bone.name + "' turns a face by '" + rotate
                                + "'; it is identity, clockwise, counter_clockwise or half_turn.");
                }
            }
        }
    }

    private static void requireBone(Set<String> names, BoneDefinition bone, String what, @Nullable String name)
            throws MalformedKumoTemplateException
    {
        // Shared by the parent and overlay checks; what only changes the wording of the error.
        if (name != null && !names.contains(name))
            throw new MalformedKumoTemplateException("bone '" + bone.name + "' has the " + what + " '" + name
                    + "', which isn't a bone of the file.");
    }

    private static void requireFace(BoneDefinition bone, @Nullable String name) throws MalformedKumoTemplateException
    {
        // Accepts any casing of a BoxSide constant, for example "Top" or "top".
        if (name != null && !known(BoxSide.class, name))
            throw new MalformedKumoTemplateException("bone '" + bone.name + "' names the face '" + name
                    + "'; faces are left, right, top, bottom, front and back.");
    }

    private static <T extends Enum<T>> boolean known(Class<T> type, String name)
    {
        for (T constant : type.getEnumConstants())
        {
            // Upper-casing with Locale.ROOT keeps the match from depending on the player's locale,
            // so "counter_clockwise" becomes "COUNTER_CLOCKWISE" everywhere.
            if (constant.name().equals(name.toUpperCase(Locale.ROOT)))
                return true;
        }
        return false;
    }
}
