package calnolor.mobends.core.client.definition;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import calnolor.mobends.MoBends;
import calnolor.mobends.core.definition.DefinedEntityData;
import calnolor.mobends.core.definition.EntityModelDefinition;
import calnolor.mobends.core.vanilla.AgeableModelLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.RandomSource;

/**
 * The bone tree of an entity model, built from the model's parts and its
 * definition, cached per model instance.
 */
public final class DefinedModel {

    private static final Map<EntityModel<?>, DefinedModel> CACHE = new WeakHashMap<>();
    private static final Map<EntityModel<?>, DefinedModel> WORN_CACHE = new WeakHashMap<>();
    /**
     * Cached for models whose parts can't be read, so they are neither rebuilt nor warned about
     * again. Callers never see it; it becomes null.
     */
    private static final DefinedModel NONE = new DefinedModel(Collections.emptyList(), Collections.emptyMap(),
        Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap(), null);

    /**
     * 16 model pixels per block.
     */
    private static final float SCALE = 0.0625F;

    private final List<DefinedModelPart> roots;
    private final Map<String, DefinedModelPart> parts;
    private final Map<String, float[]> positions;
    /**
     * The offset of each part, in pixels.
     */
    final Map<String, float[]> shifts;
    /**
     * The origin of each piece of a part split into segments: the part's
     * own, then each segment's.
     */
    final Map<String, List<float[]>> segmentOrigins;
    /**
     * The axis each split part is cut along.
     */
    private final Map<String, Integer> splitAxes;
    /**
     * The model this one is worn over (see {@link #over}).
     */
    private final @Nullable DefinedModel wornOver;
    private @Nullable BabyLayout babyLayout;
    private @Nullable List<DefinedModelPart> partsWithBoxes;

    DefinedModel(List<DefinedModelPart> roots, Map<String, DefinedModelPart> parts,
                 Map<String, float[]> positions, Map<String, float[]> shifts,
                 Map<String, List<float[]>> segmentOrigins, Map<String, Integer> splitAxes,
                 @Nullable DefinedModel wornOver) {
        this.roots = roots;
        this.parts = parts;
        this.positions = positions;
        this.shifts = shifts;
        this.segmentOrigins = segmentOrigins;
        this.splitAxes = splitAxes;
        this.wornOver = wornOver;
    }

    /**
     * The bone tree of this definition on that model, or null when the
     * model's parts can't be read.
     */
    public static @Nullable DefinedModel of(EntityModelDefinition definition, EntityModel<?> model) {
        // Keyed on the model alone. A later call with another definition gets the tree built for
        // the first definition.
        DefinedModel built = CACHE.get(model);
        if (built == null) {
            final ModelPart root = rootOf(definition, model);
            built = root == null ? NONE : DefinedModelBuilder.build(definition, model, root);
            // Only readable ageable models get a baby layout. It stays null for all others.
            if (built != NONE && model instanceof AgeableModelLayout ageable) {
                built.babyLayout = BabyLayout.of(ageable, built.roots);
            }
            CACHE.put(model, built);
        }
        return built == NONE ? null : built;
    }

    /**
     * The bone tree of {@code model} worn over the bone tree {@code body},
     * rebuilt when the body it was built over changes; null when the model's
     * parts can't be read.
     */
    public static @Nullable DefinedModel over(EntityModelDefinition definition, EntityModel<?> model,
                                              DefinedModel body) {
        DefinedModel built = WORN_CACHE.get(model);
        // A tree is rebuilt when the body differs by identity. NONE is kept whatever the body, so
        // an unreadable worn model is never retried.
        if (built == null || (built != NONE && built.wornOver != body)) {
            final ModelPart root = rootOf(definition, model);
            built = root == null ? NONE : DefinedModelBuilder.buildOver(definition, model, root, body);
            WORN_CACHE.put(model, built);
        }
        return built == NONE ? null : built;
    }

    private static @Nullable ModelPart rootOf(EntityModelDefinition definition, EntityModel<?> model) {
        final ModelPart root = rootOf(model);
        if (root == null) {
            // nothing to build from, so it keeps its original mesh
            MoBends.LOGGER.warn("Model definition {}: can't read the parts of {}; it is drawn as vanilla draws it.", definition.location, model.getClass().getName());
        }
        return root;
    }

    /**
     * The root part of the model, through {@link EntityModel#root()}.
     */
    public static @Nullable ModelPart rootOf(EntityModel<?> model) {
        return model.root();
    }

    /**
     * Drops the cached bone trees.
     */
    public static void clearCache() {
        CACHE.clear();
        WORN_CACHE.clear();
    }

    /**
     * Whether the model has a bone of this name.
     */
    public boolean hasPart(String kind) {
        return parts.containsKey(kind);
    }

    /**
     * Applies the vanilla frame of a bone. Returns {@code false} for a bone
     * the model does not have.
     */
    public boolean applyVanillaFrame(String kind, DefinedEntityData<?> data, PoseStack poseStack,
                                     final float nudgeX, final float nudgeY, final float nudgeZ) {
        final DefinedModelPart part = parts.get(kind);
        if (part == null) {
            return false;
        }
        part.applyVanillaFrame(poseStack, data, nudgeX, nudgeY, nudgeZ);
        return true;
    }

    /**
     * The pieces the bone splits into: the part itself plus each segment,
     * 0 when the bone is missing.
     */
    public int segmentCount(String kind) {
        final DefinedModelPart part = parts.get(kind);
        // For example, a bone with two segments has three pieces.
        return part == null ? 0 : 1 + part.segments.size();
    }

    /**
     * Applies the frame of one piece of a bone: 0 the part itself, then
     * each segment, offset by the part's shift less the segment's origin.
     * Returns {@code false} for a bone that is missing or does not split
     * into that many pieces.
     */
    public boolean applyVanillaSegmentFrame(String kind, int segment, DefinedEntityData<?> data,
                                            PoseStack poseStack) {
        final DefinedModelPart part = parts.get(kind);
        // Valid pieces run from 0 to segments.size(), both included.
        if (part == null || segment < 0 || segment > part.segments.size()) {
            return false;
        }
        final DefinedModelPart piece = segment == 0 ? part : part.segments.get(segment - 1);
        piece.applyFrame(poseStack, data);
        final float[] shift = shifts.get(kind);
        final List<float[]> origins = segmentOrigins.get(kind);
        // A segment origin is used only when there is exactly one origin per piece. Otherwise only
        // the shift is applied.
        final float[] origin = segment > 0 && origins != null && origins.size() == part.segments.size() + 1
            ? origins.get(segment) : null;
        // For example, a shift y of 2 and an origin y of 6 give ty = -4 pixels, so the pose moves
        // -0.25 blocks.
        final float tx = (shift == null ? 0.0F : shift[0]) - (origin == null ? 0.0F : origin[0]);
        final float ty = (shift == null ? 0.0F : shift[1]) - (origin == null ? 0.0F : origin[1]);
        final float tz = (shift == null ? 0.0F : shift[2]) - (origin == null ? 0.0F : origin[2]);
        if (tx != 0.0F || ty != 0.0F || tz != 0.0F) {
            poseStack.translate(tx * SCALE, ty * SCALE, tz * SCALE);
        }
        return true;
    }

    /**
     * The axis the bone is split along, or -1 for a bone that isn't split.
     */
    public int splitAxis(String kind) {
        final Integer axis = splitAxes.get(kind);
        return axis == null ? -1 : axis;
    }

    /**
     * The positions along the bone's split axis where each segment starts,
     * relative to the part's shift. Null when the part is missing, isn't
     * split, or its segment origins don't match its segments.
     */
    public @Nullable float[] segmentCuts(String kind) {
        final DefinedModelPart part = parts.get(kind);
        final List<float[]> origins = segmentOrigins.get(kind);
        final int axis = splitAxis(kind);
        if (part == null || axis < 0 || part.segments.isEmpty()
                || origins == null || origins.size() != part.segments.size() + 1) {
            return null;
        }
        final float[] shift = shifts.get(kind);
        final float[] cuts = new float[part.segments.size()];
        for (int i = 0; i < cuts.length; i++) {
            // origins.get(0) is the part's own origin, so cut i belongs to segment i + 1. For
            // example, an origin of 6 and a shift of 2 on the split axis give a cut at 4.
            cuts[i] = origins.get(i + 1)[axis] - (shift == null ? 0.0F : shift[axis]);
        }
        return cuts;
    }

    /**
     * Applies the frame a bone is posed with. Returns {@code false} for a
     * bone the model does not have.
     */
    public boolean applyFrame(String kind, DefinedEntityData<?> data, PoseStack poseStack) {
        final DefinedModelPart part = parts.get(kind);
        if (part == null) {
            return false;
        }
        part.applyFrame(poseStack, data);
        return true;
    }

    /**
     * Applies the local transform of a bone. Returns {@code false} for a
     * bone the model does not have. See
     * {@link DefinedModelPart#applyLocalTransform}.
     */
    public boolean applyLocalTransform(String kind, DefinedEntityData<?> data, PoseStack poseStack) {
        final DefinedModelPart part = parts.get(kind);
        if (part == null) {
            return false;
        }
        part.applyLocalTransform(poseStack, data);
        return true;
    }

    /**
     * The position of each bone, by name.
     */
    public Map<String, float[]> positions() {
        return positions;
    }

    /**
     * The baby layout of an ageable model, or null when the model isn't
     * ageable.
     */
    public @Nullable BabyLayout babyLayout() {
        return babyLayout;
    }

    /**
     * The name of the root bone this bone hangs under, or null when the
     * bone is missing or hangs under no root.
     */
    public @Nullable String rootPartOf(String kind) {
        DefinedModelPart part = parts.get(kind);
        // A root returns its own name. A bone whose parent chain reaches no root gives null.
        while (part != null && !roots.contains(part)) {
            part = part.parent;
        }
        return part == null ? null : part.name;
    }

    /**
     * Picks a random bone with boxes and one of its cubes, applies the baby
     * layout of the bone's root and the bone's frame, and returns the cube.
     */
    public ModelPart.Cube stickIn(RandomSource random,
            DefinedEntityData<?> data, @Nullable BabyLayout babyLayout, PoseStack poseStack) {
        final List<DefinedModelPart> partsWithBoxes = partsWithBoxes();
        // Call only when canStickIn() is true, since picking needs at least one bone with boxes.
        final DefinedModelPart part = partsWithBoxes.get(random.nextInt(partsWithBoxes.size()));
        final ModelPart.Cube box = part.stuckCube(random);
        if (babyLayout != null) {
            // the layout is keyed on the root the picked bone hangs under
            DefinedModelPart root = part;
            while (root != null && !roots.contains(root)) {
                root = root.parent;
            }
            // A bone under no root gets the body transform, since apply treats null as a non-head
            // root.
            babyLayout.apply(root == null ? null : root.name, poseStack);
        }
        // The frame is applied after the baby layout, so the cube sits in the layout's scaled
        // space.
        part.applyFrame(poseStack, data);
        return box;
    }

    /**
     * Whether any bone has boxes.
     */
    public boolean canStickIn() {
        return !partsWithBoxes().isEmpty();
    }

    /**
     * The bones that have boxes, breadth-first from the roots, cached once.
     */
    private List<DefinedModelPart> partsWithBoxes() {
        // Built on first use and never refreshed, so the bone tree must not change afterwards.
        if (partsWithBoxes == null) {
            final List<DefinedModelPart> found = new ArrayList<>();
            final Deque<DefinedModelPart> toVisit = new ArrayDeque<>(roots);
            while (!toVisit.isEmpty()) {
                final DefinedModelPart part = toVisit.poll();
                if (part.hasBoxes()) {
                    found.add(part);
                }
                toVisit.addAll(part.children);
            }
            partsWithBoxes = found;
        }
        return partsWithBoxes;
    }

    /**
     * Draws the bone tree root by root, each under the baby layout of its
     * root when one is given.
     */
    public void render(DefinedEntityData<?> data, PoseStack poseStack, VertexConsumer vertices,
                       int packedLight, int packedOverlay, int color, @Nullable BabyLayout babyLayout) {
        for (final DefinedModelPart part : roots) {
            if (babyLayout != null) {
                // Each root's layout is popped before the next root, so one root's scale doesn't
                // stack onto the next.
                poseStack.pushPose();
                babyLayout.apply(part.name, poseStack);
            }
            part.renderAsRoot(poseStack, vertices, packedLight, packedOverlay, color, data);
            if (babyLayout != null) {
                poseStack.popPose();
            }
        }
    }

    /**
     * The transforms an ageable model applies to its head and body parts.
     *
     * @param headRoots the root bones that belong to the head
     * @param scalesHead whether the head is scaled
     * @param headY the head's vertical offset, in pixels
     * @param headZ the head's depth offset, in pixels
     * @param headScale the baby head scale
     * @param bodyScale the baby body scale
     * @param bodyY the body's vertical offset, in pixels
     */
    public record BabyLayout(Set<String> headRoots, boolean scalesHead,
                             float headY, float headZ, float headScale,
                             float bodyScale, float bodyY) {

        static BabyLayout of(AgeableModelLayout ageable, List<DefinedModelPart> roots) {
            // Parts are matched by identity, so only the model's own part instances count as head
            // parts.
            final Set<ModelPart> headParts = Collections.newSetFromMap(new IdentityHashMap<>());
            ageable.mobends$headParts().forEach(headParts::add);
            final Set<String> headRoots = new HashSet<>();
            for (final DefinedModelPart root : roots) {
                // A root counts as head when the part it is shown with is one of the model's head
                // parts.
                if (root.name != null && root.visibleWith != null && headParts.contains(root.visibleWith)) {
                    headRoots.add(root.name);
                }
            }
            return new BabyLayout(headRoots,
                    ageable.mobends$scalesHead(), ageable.mobends$babyYHeadOffset(),
                    ageable.mobends$babyZHeadOffset(), ageable.mobends$babyHeadScale(),
                    ageable.mobends$babyBodyScale(), ageable.mobends$bodyYOffset());
        }

        /**
         * Applies the head transform for a head root, the body transform
         * otherwise.
         */
        public void apply(@Nullable String root, PoseStack poseStack) {
            if (root != null && headRoots.contains(root)) {
                if (scalesHead) {
                    // For example, a head scale of 2 gives 1.5 / 2 = 0.75.
                    final float scale = 1.5F / headScale;
                    poseStack.scale(scale, scale, scale);
                }
                // Pixel offsets become blocks by dividing by 16. The translate comes after the
                // scale, so with a scale of 0.75 a headY of 16 moves 0.75 blocks.
                poseStack.translate(0.0F, headY / 16.0F, headZ / 16.0F);
            } else {
                // For example, a body scale of 2 halves the body.
                final float scale = 1.0F / bodyScale;
                poseStack.scale(scale, scale, scale);
                poseStack.translate(0.0F, bodyY / 16.0F, 0.0F);
            }
        }
    }
}
