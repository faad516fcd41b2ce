/*
 * Builds the one Gson that reads an animator's templates, with a deserializer for expressions,
 * definitions, smoothing, nodes, pose items and masks. Nodes and pose items are chosen by a key in
 * their JSON ("kind" or "item"), then read into that concrete class through the deserialization
 * context. Pose item kinds come from a concurrent map that registerItem fills, starting with the
 * two core kinds in the constructor. Because the item deserializer looks the id up at parse time,
 * a kind must be registered before any JSON naming it is parsed.
 */
package calnolor.mobends.core.kumo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import calnolor.mobends.core.kumo.expr.ExpressionTemplate;
import calnolor.mobends.core.kumo.state.serializer.JsonReading;
import calnolor.mobends.core.kumo.state.serializer.SmoothingTemplateSerializer;
import calnolor.mobends.core.kumo.state.template.ArmatureMask;
import calnolor.mobends.core.kumo.state.template.DefinitionTemplate;
import calnolor.mobends.core.kumo.state.template.FallthroughNodeTemplate;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;
import calnolor.mobends.core.kumo.state.template.NodeTemplate;
import calnolor.mobends.core.kumo.state.template.PoseNodeTemplate;
import calnolor.mobends.core.kumo.state.template.SmoothingTemplate;
import calnolor.mobends.core.kumo.state.template.VanillaNodeTemplate;
import calnolor.mobends.core.kumo.state.template.pose.ClipItemTemplate;
import calnolor.mobends.core.kumo.state.template.pose.PoseItemTemplate;
import calnolor.mobends.core.kumo.state.template.pose.ScaleTemplate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Gson that reads an animator's fields, with the adapters its templates need. The animator
 * itself is read by AnimatorTemplateSerializer, which hands its fields to {@link #animatorGson}.
 */
public final class KumoSerializer
{
    /**
     * Created when the class initialises, so the core item kinds are registered before any caller
     * can reach registerItem or animatorGson.
     */
    public static final KumoSerializer INSTANCE = new KumoSerializer();

    /** A node's "kind"; a node without one is a pose node. */
    private static final Map<String, Class<? extends NodeTemplate>> NODES = Map.of(
            "pose", PoseNodeTemplate.class,
            "fallthrough", FallthroughNodeTemplate.class,
            "vanilla", VanillaNodeTemplate.class);

    /** A pose item's "item" id to its template class. */
    private final Map<String, Class<? extends PoseItemTemplate>> items = new ConcurrentHashMap<>();

    /** Must not hold AnimatorTemplateSerializer, which calls into it. */
    public final Gson animatorGson;

    private KumoSerializer()
    {
        // Runs after the items map has been initialised by its field initialiser, so these puts
        // have a map to go into.
        registerItem("core:scale", ScaleTemplate.class);
        registerItem("core:clip", ClipItemTemplate.class);

        // Each adapter is bound to its exact type only, so the context.deserialize calls that pass
        // a concrete subclass are read by Gson's default reflection and do not come back into node
        // or item.
        this.animatorGson = new GsonBuilder()
                .registerTypeAdapter(ExpressionTemplate.class,
                        (JsonDeserializer<ExpressionTemplate>) (json, type, context) -> new ExpressionTemplate(json))
                .registerTypeAdapter(DefinitionTemplate.class, (JsonDeserializer<DefinitionTemplate>) KumoSerializer::definition)
                .registerTypeAdapter(SmoothingTemplate.class, new SmoothingTemplateSerializer())
                .registerTypeAdapter(NodeTemplate.class, (JsonDeserializer<NodeTemplate>) KumoSerializer::node)
                .registerTypeAdapter(PoseItemTemplate.class, (JsonDeserializer<PoseItemTemplate>) this::item)
                .registerTypeAdapter(ArmatureMask.class, (JsonDeserializer<ArmatureMask>) KumoSerializer::mask)
                .create();
    }

    /**
     * Makes a pose item kind readable. The drivers that need the game are registered by
     * MinecraftKumoOperations.
     */
    public void registerItem(String id, Class<? extends PoseItemTemplate> templateClass)
    {
        // A second registration under the same id replaces the earlier class.
        this.items.put(id, templateClass);
    }

    /** {"constant" | "state" | "live": expression}. */
    private static DefinitionTemplate definition(JsonElement json, Type type, JsonDeserializationContext context)
    {
        JsonObject object = JsonReading.object(json, "A definition");
        // Exactly one key is accepted: {"constant": 1} yields the constant kind, while
        // {"constant": 1, "live": 2} or {} falls through to the error.
        if (object.size() == 1)
            for (DefinitionTemplate.Kind kind : DefinitionTemplate.Kind.values())
                if (object.has(kind.key))
                    return new DefinitionTemplate(kind, object.get(kind.key));
        // Reached for an empty object, one with more than one key, or a single key that matches no
        // Kind.
        throw new JsonParseException("A definition is {\"constant\", \"state\" or \"live\": expression}, not " + json + ".");
    }

    private static NodeTemplate node(JsonElement json, Type type, JsonDeserializationContext context)
    {
        JsonObject object = JsonReading.object(json, "A node");
        JsonElement kind = object.get("kind");
        // A missing "kind" means a pose node. An object, array or JSON null here gives no class,
        // and so does an unknown string such as "blend"; both lead to the error below, which lists
        // the accepted kinds.
        Class<? extends NodeTemplate> nodeClass = kind == null ? PoseNodeTemplate.class
                : kind.isJsonPrimitive() ? NODES.get(kind.getAsString()) : null;
        if (nodeClass == null)
            throw new JsonParseException("A node's \"kind\" is one of " + NODES.keySet() + ", not " + kind + ".");
        // The whole object, "kind" included, is read into the chosen class.
        NodeTemplate node = context.deserialize(object, nodeClass);
        try
        {
            // Checked as soon as the node has been read, so a bad node stops the parse at this
            // point.
            node.validate();
        }
        catch (MalformedKumoTemplateException e)
        {
            // Rewrapped so the failure leaves Gson as a parse error, keeping the template's
            // message and cause.
            throw new JsonParseException(e.getMessage(), e);
        }
        return node;
    }

    private PoseItemTemplate item(JsonElement json, Type type, JsonDeserializationContext context)
    {
        JsonObject object = JsonReading.object(json, "A pose item");
        JsonElement id = object.get("item");
        // A missing or non-primitive "item", or an id nobody has registered, leaves itemClass
        // null.
        Class<? extends PoseItemTemplate> itemClass = id != null && id.isJsonPrimitive() ? this.items.get(id.getAsString()) : null;
        if (itemClass == null)
            throw new JsonParseException("A pose item's \"item\" is one of " + this.items.keySet() + ", not " + id + ".");
        PoseItemTemplate item = context.deserialize(object, itemClass);
        // "@smoothing" is read by SmoothingTemplateSerializer.ITEM instead of the adapter
        // registered for SmoothingTemplate. The result replaces whatever the reflective read put
        // in the field.
        if (object.has("@smoothing"))
            item.smoothing = SmoothingTemplateSerializer.ITEM.deserialize(object.get("@smoothing"), SmoothingTemplate.class, context);
        return item;
    }

    /** A list of bone names. */
    private static ArmatureMask mask(JsonElement json, Type type, JsonDeserializationContext context)
    {
        // Anything other than a JSON array is rejected. An empty array gives a mask with no bones.
        if (!json.isJsonArray())
            throw new JsonParseException("A mask is a list of bone names, not " + json + ".");
        List<String> bones = new ArrayList<>();
        // Names keep their order in the array, and duplicates are kept.
        for (JsonElement bone : json.getAsJsonArray())
            bones.add(bone.getAsString());
        return new ArmatureMask(bones);
    }
}
