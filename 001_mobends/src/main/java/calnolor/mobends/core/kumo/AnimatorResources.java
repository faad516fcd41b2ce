/*
 * Turns animator and clip ids into parsed templates from the resource manager, caching each until
 * clearCache. getAnimator reads the file, then, if it extends another, resolves that parent first
 * through the same method and copies or merges its fields in; a set of ids under resolution
 * catches chains that loop. getClip checks a format version before parsing the clip. read builds
 * every failure into an error naming the file, and file maps an id to its path.
 */
package calnolor.mobends.core.kumo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import calnolor.mobends.core.animation.keyframe.KeyframeAnimation;
import calnolor.mobends.core.kumo.state.serializer.AnimatorTemplateSerializer;
import calnolor.mobends.core.kumo.state.template.AnimatorTemplate;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;
import calnolor.mobends.core.util.FormatVersion;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

/**
 * Animators and keyframe clips by id, read from the game's resources and kept until the next
 * reload. An animator {@code ns:name} is {@code assets/ns/animators/name.json}, a clip
 * {@code assets/ns/animations/name.json}.
 */
public final class AnimatorResources
{
    /**
     * The single instance whose caches every caller shares; all cache access goes through its
     * synchronized methods.
     */
    public static final AnimatorResources INSTANCE = new AnimatorResources();

    /**
     * Animator templates need the custom serializer; clips are parsed by Gson's default
     * reflection.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(AnimatorTemplate.class, new AnimatorTemplateSerializer())
            .create();

    /**
     * Holds animators with their extends already applied, so a cache hit needs no further
     * resolving.
     */
    private final Map<Identifier, AnimatorTemplate> animators = new HashMap<>();
    /**
     * Failed reads are never stored, so a broken file is retried on the next request.
     */
    private final Map<Identifier, KeyframeAnimation> clips = new HashMap<>();
    /** The animators being resolved, to catch a loop of "extends". */
    private final Set<Identifier> resolving = new HashSet<>();

    private AnimatorResources() {}

    /**
     * The animator with its "extends" resolved: what it leaves out comes from the one it extends,
     * and its "@define" and "@functions" entries are laid over that one's.
     */
    public synchronized AnimatorTemplate getAnimator(Identifier id) throws MalformedKumoTemplateException
    {
        AnimatorTemplate animator = this.animators.get(id);
        if (animator != null)
            return animator;
        Identifier file = file(id, "animators/");
        // A fresh template is read on every cache miss, so inherit below changes this new object
        // and not a cached one.
        animator = read(file, json -> GSON.fromJson(json, AnimatorTemplate.class));
        if (animator.extendsAnimator != null)
        {
            // Tracing a loop: a extends b extends a; getAnimator(a) adds a, getAnimator(b) adds b,
            // getAnimator(a) reads again and its add of a fails, throwing. An animator extending
            // itself fails the same way one step sooner.
            Identifier parentId = Identifier.tryParse(animator.extendsAnimator);
            if (parentId == null || !this.resolving.add(id))
                throw new MalformedKumoTemplateException(file + ": can't extend '" + animator.extendsAnimator
                        + (parentId == null ? "', which is not an animator id." : "': the animators extend each other."));
            try
            {
                // The parent comes back fully resolved, so a grandparent's fields have already
                // reached it before they are inherited here.
                inherit(animator, getAnimator(parentId));
            }
            finally
            {
                // Removed whether or not the parent loaded, so a failure leaves no id marked as
                // still resolving.
                this.resolving.remove(id);
            }
        }
        // Cached only after its parent is merged in.
        this.animators.put(id, animator);
        return animator;
    }

    public synchronized KeyframeAnimation getClip(Identifier id) throws MalformedKumoTemplateException
    {
        KeyframeAnimation clip = this.clips.get(id);
        if (clip == null)
        {
            // The version is checked on the raw JSON before Gson maps it, so a clip of another
            // format fails with that check's message.
            clip = read(file(id, "animations/"), json -> GSON.fromJson(
                    FormatVersion.check(json, "keyframe clip", KeyframeAnimation.FORMAT_VERSION), KeyframeAnimation.class));
            this.clips.put(id, clip);
        }
        return clip;
    }

    public synchronized void clearCache()
    {
        // Clearing both maps forces every later request to read its file again.
        this.animators.clear();
        this.clips.clear();
    }

    private static void inherit(AnimatorTemplate animator, AnimatorTemplate parent)
    {
        // Layers and "on" are taken whole from the parent when missing, sharing its list, and are
        // never merged entry by entry.
        if (animator.layers == null)
            animator.layers = parent.layers;
        if (animator.on == null)
            animator.on = parent.on;
        // The parent goes first, so the child's entries win on a clash.
        animator.define = merged(parent.define, animator.define);
        animator.functions = merged(parent.functions, animator.functions);
    }

    private static <T> Map<String, T> merged(Map<String, T> parent, Map<String, T> own)
    {
        // With one side missing the other map is returned itself rather than a copy.
        if (parent == null || own == null)
            return own == null ? parent : own;
        // Example: parent {a:1, b:2} and own {b:3, c:4} give {a:1, b:3, c:4}, keeping the parent's
        // key order and appending the child's new keys.
        Map<String, T> map = new LinkedHashMap<>(parent);
        map.putAll(own);
        return map;
    }

    private static Identifier file(Identifier id, String folder)
    {
        // For example minecraft:zombie with "animators/" gives minecraft:animators/zombie.json.
        return Identifier.fromNamespaceAndPath(id.getNamespace(), folder + id.getPath() + ".json");
    }

    /** Every failure names the file. */
    private static <T> T read(Identifier file, Function<JsonElement, T> reading) throws MalformedKumoTemplateException
    {
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(file);
        if (resource.isEmpty())
            throw new MalformedKumoTemplateException(file + ": no such file.");
        try (Reader reader = resource.get().openAsReader())
        {
            // Parse errors and wrong JSON shapes from Gson or from getAs calls surface as the
            // exceptions caught below.
            return reading.apply(JsonParser.parseReader(reader));
        }
        catch (IOException | JsonParseException | IllegalStateException | UnsupportedOperationException e)
        {
            // The file name leads each message, so errors from nested extends point at the file
            // that failed.
            throw new MalformedKumoTemplateException(file + ": " + e.getMessage());
        }
    }
}
