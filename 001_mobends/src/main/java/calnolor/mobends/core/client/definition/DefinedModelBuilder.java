package calnolor.mobends.core.client.definition;

import com.mojang.blaze3d.vertex.PoseStack;

import calnolor.mobends.MoBends;
import calnolor.mobends.core.client.model.BoxFactory;
import calnolor.mobends.core.client.model.BoxSide;
import calnolor.mobends.core.client.model.FaceRotation;
import calnolor.mobends.core.client.model.MutatedBox;
import calnolor.mobends.core.definition.BoneDefinition;
import calnolor.mobends.core.definition.BoxSplitter;
import calnolor.mobends.core.definition.EntityModelDefinition;
import calnolor.mobends.core.math.Quaternion;
import calnolor.mobends.core.math.vector.Vec3f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/**
 * Joins the definition file and the Java model into a {@link DefinedModel}.
 */
final class DefinedModelBuilder
{
    private final EntityModelDefinition definition;
    private final Object model;
    private final ModelPart root;
    /**
     * The model whose parts this one lies over, or null if it stands alone.
     */
    private final @Nullable DefinedModel over;

    /**
     * The vanilla part each bone builds its geometry from, where it has one.
     */
    private final Map<String, ModelPart> vanillaParts = new LinkedHashMap<>();
    private final Map<String, DefinedModelPart> parts = new LinkedHashMap<>();
    private final Map<String, float[]> positions = new LinkedHashMap<>();
    private final Map<String, List<float[]>> originsOf = new HashMap<>();
    private final Map<String, float[]> shifts = new HashMap<>();
    private final Map<String, Integer> splitAxes = new HashMap<>();
    private final List<DefinedModelPart> roots = new ArrayList<>();

    private DefinedModelBuilder(EntityModelDefinition definition, Object model, ModelPart root, @Nullable DefinedModel over)
    {
        this.definition = definition;
        this.model = model;
        this.root = root;
        this.over = over;
    }

    /**
     * Builds a model from scratch, with geometry of its own.
     */
    static DefinedModel build(EntityModelDefinition definition, Object model, ModelPart root)
    {
        return new DefinedModelBuilder(definition, model, root, null).build();
    }

    /**
     * Builds a model whose parts lie over another model's, reusing its shifts
     * and segment origins.
     */
    static DefinedModel buildOver(EntityModelDefinition definition, Object model, ModelPart root, DefinedModel over)
    {
        return new DefinedModelBuilder(definition, model, root, over).build();
    }

    private DefinedModel build()
    {
        // Every bone's vanilla part must be known first, since part creation checks children
        // against all bones, including those declared later.
        resolve();
        createParts();

        return new DefinedModel(roots, parts, positions, shifts, originsOf, splitAxes, over);
    }

    /**
     * Finds the vanilla part each bone names.
     */
    private void resolve()
    {
        for (BoneDefinition bone : definition.bones)
        {
            if (bone.vanilla == null)
                continue;

            ModelPart vanillaPart = ModelPartLookup.find(this.definition, bone.vanilla, this.root, this.model);

            if (vanillaPart == null)
            {
                // Missing parts are expected when building over another model.
                if (this.over != null)
                    continue;

                MoBends.LOGGER.warn("Model definition {}: cannot find the vanilla part of bone '{}'.", this.definition.location, bone.name);
                continue;
            }

            this.vanillaParts.put(bone.name, vanillaPart);
        }
    }

    private void createParts()
    {
        // Where each part's pivot lies, in the model, as the definition places it.
        Map<String, float[]> pivots = new HashMap<>();
        // A bone's segments, always, even when it declares no split.
        Map<String, List<DefinedModelPart>> segmentsOf = new HashMap<>();

        for (BoneDefinition bone : this.definition.bones)
        {
            // Overlay bones are built on top of the segments of the bone they lie over.
            if (bone.overlay != null)
            {
                createOverlay(bone, pivots, segmentsOf);
                continue;
            }

            ModelPart vanillaPart = this.vanillaParts.get(bone.name);

            DefinedModelPart parent = bone.parent == null ? null : this.parts.get(bone.parent);

            // Where the rest pose puts the part, in the model's root.
            float[] defaultPivot = new float[3];

            if (vanillaPart != null)
            {
                defaultPivot = this.restInRoot(vanillaPart);
            }

            // Where the part pivots: a position is relative to the parent's
            // pivot, a pivot is absolute, and otherwise the rest position is used.
            float[] pivot;

            if (bone.position != null)
            {
                // Parents must be declared before their children: a parent not yet built is looked
                // up as null, and the position is then taken as absolute.
                pivot = parent == null ? bone.position.clone() : add(pivots.get(bone.parent), bone.position);
            }
            else
            {
                pivot = bone.pivot != null ? bone.pivot.clone() : defaultPivot;
            }

            // How far the vanilla geometry is moved to fit the pivot.
            float[] shift = new float[3];

            // Moving the pivot while the cubes keep their place means offsetting them by the old
            // pivot minus the new. Rest (5,2,0) and pivot (5,0,0) give a shift of (0,2,0).
            if (bone.pivot != null && bone.position == null)
                shift = subtract(defaultPivot, bone.pivot);

            // The underlying model's shift wins, so both models' geometry stays aligned.
            if (this.over != null && this.over.shifts.get(bone.name) != null)
                shift = this.over.shifts.get(bone.name);

            pivots.put(bone.name, pivot);
            this.shifts.put(bone.name, shift);

            DefinedModelPart part = new DefinedModelPart(bone.name, parent, vanillaPart);

            // Stored relative to the parent's pivot; a pivot (5,2,0) under a parent at (0,12,0)
            // gives (5,-10,0).
            float[] position = parent == null ? pivot : subtract(pivot, pivots.get(bone.parent));
            part.position.set(position[0], position[1], position[2]);
            this.positions.put(bone.name, position);

            if (bone.restRotation != null)
                part.restRotation = eulerDegrees(bone.restRotation);

            if (parent == null)
            {
                this.roots.add(part);
            }
            else if (bone.drawnAlone)
            {
                part.drawnAlone = true;
                this.roots.add(part);
            }
            else
            {
                parent.children.add(part);
            }

            this.parts.put(bone.name, part);

            // The part and any segments it's split into, in order from the
            // part's own pivot.
            List<DefinedModelPart> segments = new ArrayList<>();
            segments.add(part);

            if (bone.split != null)
            {
                this.splitAxes.put(bone.name, bone.split.axisIndex());

                DefinedModelPart lastSegment = part;

                for (String segmentName : bone.split.names)
                {
                    // Each segment hangs from the one before, so rotations add up along the chain.
                    DefinedModelPart segment = new DefinedModelPart(segmentName, lastSegment, vanillaPart);
                    lastSegment.children.add(segment);
                    part.segments.add(segment);
                    this.parts.put(segmentName, segment);
                    segments.add(segment);
                    lastSegment = segment;
                }
            }

            segmentsOf.put(bone.name, segments);

            // The origin of each segment, as laid out by the split.
            List<float[]> origins = new ArrayList<>();
            origins.add(new float[3]);

            if (bone.boxes != null)
            {
                // The vanilla part of this bone or the nearest one above it
                // decides the texture size and, when built over another model,
                // the growth.
                ModelPart grownAs = vanillaPartOfOrAbove(bone);
                // Growth is only taken when built over another model; a standalone model's boxes
                // keep their declared size.
                float[] grow = this.over == null ? null : inflationOf(grownAs);

                // When built over another model and no cube lies under the part, the bone's own
                // boxes are left out entirely.
                if (this.over == null || grow != null)
                {
                    // Falls back to the root when neither the bone nor any bone above it has a
                    // vanilla part.
                    float[] textureSize = textureSizeOf(grownAs != null ? grownAs : this.root);

                    for (BoneDefinition.BoxDefinition box : bone.boxes)
                    {
                        part.boxes.add(createBox(box, textureSize, grow));
                    }
                }
            }
            else if (vanillaPart != null)
            {
                for (ModelPart.Cube cube : cubesOf(vanillaPart))
                {
                    BoxFactory source = sourceBox(cube, shift);

                    if (bone.split == null)
                    {
                        inflate(source, bone, 0);
                        part.boxes.add(source.create());
                    }
                    else
                    {
                        // The cut origins of the model this one is built over, if any.
                        List<float[]> cuts = this.over == null ? null : this.over.segmentOrigins.get(bone.name);

                        // The other model's cuts are used only if there is one for each segment;
                        // otherwise the split cuts at its own fractions.
                        if (cuts != null && cuts.size() == segments.size())
                        {
                            // With several cubes, the origins from the last cube processed are the
                            // ones kept.
                            origins = addSplitBoxes(source, bone, bone.split, segments, cuts, false);
                        }
                        else
                        {
                            origins = addSplitBoxes(source, bone, bone.split, segments, null, bone.split.caps);
                        }
                    }
                }
            }

            // Vanilla children that aren't bones themselves follow the segment
            // they lie in.
            if (vanillaPart != null)
            {
                if (bone.boxes == null)
                {
                    List<float[]> cuts = this.over != null ? this.over.segmentOrigins.get(bone.name) : origins;
                    // Children are sorted into segments only when there's a cut
                    // for each segment.
                    boolean byCuts = bone.split != null && cuts != null && cuts.size() == segments.size();
                    // The axis the cuts cut along, in the model's frame.
                    int axis = bone.split == null ? 0 : bone.split.axisIndex();

                    for (ModelPart child : childrenOf(vanillaPart))
                    {
                        // Children that are bones of their own are placed by the definition.
                        if (this.vanillaParts.containsValue(child))
                            continue;

                        int k = 0;

                        if (byCuts)
                        {
                            PartPose pose = child.getInitialPose();
                            // The child's rest offset is moved by the part's shift so it compares
                            // in the same frame as the cuts. With cuts at y 0, 6 and 12, a child
                            // at 8 goes to segment 1.
                            float at = (axis == 0 ? pose.x() : axis == 1 ? pose.y() : pose.z()) + shift[axis];

                            // The last cut the child lies at or past; before the
                            // first, it stays on the part itself.
                            for (int i = 1; i < cuts.size(); i++)
                            {
                                // The cuts are taken to ascend along the axis; the loop keeps the
                                // highest index passed and doesn't stop early.
                                if (at >= cuts.get(i)[axis])
                                    k = i;
                            }
                        }

                        DefinedModelPart segment = segments.get(k);
                        segment.vanillaChildren.add(child);

                        if (k > 0)
                        {
                            // The part's shift, relative to the segment's origin.
                            float[] cut = cuts.get(k);
                            // Every child sorted into a segment sets the same value, since it
                            // depends only on the segment.
                            segment.vanillaChildrenShift.set(
                                    shift[0] - cut[0], shift[1] - cut[1], shift[2] - cut[2]);
                        }
                    }
                }

                // The first segment is the part itself, whose vanilla children are offset by the
                // full shift.
                part.vanillaChildrenShift.set(shift[0], shift[1], shift[2]);
            }

            this.originsOf.put(bone.name, origins);

            // Segments that got no position from the split still need one.
            if (bone.split != null && this.positions.get(bone.split.names.get(0)) == null)
            {
                for (String segmentName : bone.split.names)
                {
                    this.positions.put(segmentName, new float[] { 0, 0, 0 });
                }
            }
        }
    }

    /**
     * Creates a bone that lies over another, with one piece for each of the
     * other bone's segments.
     */
    private void createOverlay(BoneDefinition bone, Map<String, float[]> pivots, Map<String, List<DefinedModelPart>> segmentsOf)
    {
        // The overlain bone must be declared earlier, since its segments are looked up from those
        // already built.
        BoneDefinition overlain = this.definition.bone(bone.overlay);
        List<DefinedModelPart> overlainSegments = segmentsOf.get(bone.overlay);

        if (overlain == null || overlainSegments == null)
        {
            MoBends.LOGGER.warn("Model definition {}: bone '{}' lies over '{}', which isn't a bone declared before it.",
                    this.definition.location, bone.name, bone.overlay);
            return;
        }

        ModelPart vanillaPart = this.vanillaParts.get(bone.name);
        float[] shift = this.shifts.get(bone.overlay);

        pivots.put(bone.name, pivots.get(bone.overlay));
        this.shifts.put(bone.name, shift);

        List<DefinedModelPart> segments = new ArrayList<>();

        for (DefinedModelPart overlainSegment : overlainSegments)
        {
            // Only the first piece carries the bone's name; the others are unnamed and reachable
            // only through their parents.
            DefinedModelPart segment = new DefinedModelPart(segments.isEmpty() ? bone.name : null, overlainSegment, vanillaPart);
            overlainSegment.children.add(segment);
            segments.add(segment);
        }

        this.parts.put(bone.name, segments.get(0));
        // The overlay sits at the overlain segment's pivot, so it needs no offset of its own.
        this.positions.put(bone.name, new float[3]);

        if (vanillaPart == null)
            return;

        for (ModelPart.Cube cube : cubesOf(vanillaPart))
        {
            BoxFactory source = sourceBox(cube, shift);

            if (overlain.split == null)
            {
                inflate(source, bone, 0);
                segments.get(0).boxes.add(source.create());
            }
            else
            {
                // Cuts at the overlain bone's origins so each piece lines up with the segment
                // below it.
                addSplitBoxes(source, bone, overlain.split, segments, this.originsOf.get(bone.overlay), false);
            }
        }
    }

    /**
     * Creates one of the boxes a bone defines itself.
     */
    private static MutatedBox createBox(BoneDefinition.BoxDefinition box, float[] textureSize, @Nullable float[] grow)
    {
        BoxFactory factory = new BoxFactory(box.from[0], box.from[1], box.from[2],
                box.size[0], box.size[1], box.size[2], 0.0F)
                .withUVs(box.uv[0], box.uv[1])
                .withTextureSize(textureSize[0], textureSize[1]);

        if (box.drawnSize != null)
            factory.resize(box.drawnSize[0], box.drawnSize[1], box.drawnSize[2]);

        if (box.offset != null)
            factory.offset(box.offset[0], box.offset[1], box.offset[2]);

        if (box.inflate != null)
            factory.inflate(box.inflate[0], box.inflate[1], box.inflate[2]);

        // The box grows along with the vanilla part it lies over.
        if (grow != null)
            factory.inflate(grow[0], grow[1], grow[2]);

        if (box.hide != null)
        {
            for (String face : box.hide)
            {
                // An unknown face name makes valueOf throw an IllegalArgumentException.
                factory.hideFace(side(face));
            }
        }

        if (box.faces != null)
        {
            for (Map.Entry<String, BoneDefinition.FaceDefinition> entry : box.faces.entrySet())
            {
                BoneDefinition.FaceDefinition face = entry.getValue();

                if (face.uvOffset != null)
                    factory.offsetTextureQuad(side(entry.getKey()), face.uvOffset[0], face.uvOffset[1]);

                if (face.flip)
                    factory.flipTextureQuad(side(entry.getKey()));

                // An unknown rotation name throws the same way.
                if (face.rotate != null)
                    factory.rotateTextureQuad(side(entry.getKey()), FaceRotation.valueOf(face.rotate.toUpperCase(Locale.ROOT)));
            }
        }

        factory.mirrored = box.mirror;

        return factory.create();
    }

    private static BoxSide side(String name)
    {
        return BoxSide.valueOf(name.toUpperCase(Locale.ROOT));
    }

    /**
     * The texture size of the first cube under the part, or 64x64 if there is none.
     */
    private static float[] textureSizeOf(@Nullable ModelPart vanillaPart)
    {
        ModelPart.Cube cube = vanillaPart == null ? null : firstCubeUnder(vanillaPart);

        if (cube != null)
        {
            BoxFactory read = BoxFactory.of(cube);
            return new float[] { read.textureWidth, read.textureHeight };
        }

        // Used when no cube is found to read a size from.
        return new float[] { 64, 64 };
    }

    /**
     * The vanilla part of the bone, or of the nearest bone above it that has one.
     */
    private @Nullable ModelPart vanillaPartOfOrAbove(BoneDefinition bone)
    {
        BoneDefinition at = bone;

        while (at != null)
        {
            ModelPart part = this.vanillaParts.get(at.name);

            if (part != null)
                return part;

            at = at.parent == null ? null : this.definition.bone(at.parent);
        }

        return null;
    }

    /**
     * The inflation of the first cube under the part, or null if there is none.
     */
    private static @Nullable float[] inflationOf(@Nullable ModelPart vanillaPart)
    {
        ModelPart.Cube cube = vanillaPart == null ? null : firstCubeUnder(vanillaPart);
        return cube == null ? null : BoxFactory.of(cube).inflation.clone();
    }

    private static @Nullable ModelPart.Cube firstCubeUnder(ModelPart part)
    {
        List<ModelPart.Cube> cubes = new ArrayList<>();

        // Visits every cube under the part, its children's too, and keeps only the first visited.
        part.visit(new PoseStack(), (pose, path, index, cube) -> {
            if (cubes.isEmpty())
                cubes.add(cube);
        });

        return cubes.isEmpty() ? null : cubes.get(0);
    }

    /**
     * A factory of a vanilla cube, carrying the part's shift.
     */
    private static BoxFactory sourceBox(ModelPart.Cube cube, float[] shift)
    {
        BoxFactory source = BoxFactory.of(cube);
        source.offset(shift[0], shift[1], shift[2]);
        return source;
    }

    /**
     * Applies the inflation a bone declares for one of its segments.
     */
    private static void inflate(BoxFactory box, BoneDefinition bone, int segment)
    {
        // Segments past the end of the declared list get no inflation.
        if (bone.inflate == null || segment >= bone.inflate.length)
            return;

        float[] inflation = bone.inflate[segment];
        box.inflate(inflation[0], inflation[1], inflation[2]);
    }

    private static List<ModelPart.Cube> cubesOf(ModelPart part)
    {
        List<ModelPart.Cube> cubes = new ArrayList<>();

        part.visit(new PoseStack(), (pose, path, index, cube) -> {
            // Only the part's own cubes, not those of the parts it parents.
            if (path.isEmpty())
                cubes.add(cube);
        });

        return cubes;
    }

    /**
     * Where the part rests within the model's root - the sum of the rest
     * offsets along the hierarchy down to it.
     */
    private float[] restInRoot(ModelPart part)
    {
        float[] result = new float[3];

        // Offsets add up as plain translations from the root's direct child down to the part; the
        // root's own pose is not included. With body at (0,12,0) and arm at (5,-10,0) under it,
        // the arm rests at (5,2,0).
        if (!addRestOffsets(this.root, part, result))
        {
            // A part that isn't under the root falls back to its own offset.
            add(part.getInitialPose(), result);
        }

        return result;
    }

    /**
     * Adds the rest offsets down to the part, if the part lies under this node.
     */
    private static boolean addRestOffsets(ModelPart node, ModelPart target, float[] result)
    {
        for (ModelPart child : childrenOf(node))
        {
            // The offsets are added while the recursion unwinds, so only nodes on the path to the
            // target count.
            if (child == target || addRestOffsets(child, target, result))
            {
                add(child.getInitialPose(), result);
                return true;
            }
        }

        return false;
    }

    private static void add(PartPose pose, float[] result)
    {
        result[0] += pose.x();
        result[1] += pose.y();
        result[2] += pose.z();
    }

    private static List<ModelPart> childrenOf(ModelPart part)
    {
        // The names of the direct children, taken from the paths of the cubes
        // drawn under them.
        Set<String> names = new LinkedHashSet<>();

        part.visit(new PoseStack(), (pose, path, index, cube) -> {
            if (!path.isEmpty())
            {
                // Each path starts with a separator, so the direct child's name runs from index 1
                // to the next '/'; "/arm/sleeve" and "/arm" both give "arm". A child that draws no
                // cube never shows up here.
                int end = path.indexOf('/', 1);
                names.add(end < 0 ? path.substring(1) : path.substring(1, end));
            }
        });

        List<ModelPart> children = new ArrayList<>();

        for (String name : names)
        {
            children.add(part.getChild(name));
        }

        return children;
    }

    private static float[] add(float[] a, float[] b)
    {
        return new float[] { a[0] + b[0], a[1] + b[1], a[2] + b[2] };
    }

    private static float[] subtract(float[] a, float[] b)
    {
        return new float[] { a[0] - b[0], a[1] - b[1], a[2] - b[2] };
    }

    /**
     * Cuts a vanilla box along the split axis into the bone's segments.
     *
     * @param preCut The segment origins to cut at, or null to cut at the
     *               split's own fractions, as when they aren't one per segment.
     * @return The origin of each segment.
     */
    private List<float[]> addSplitBoxes(BoxFactory source, BoneDefinition bone, BoneDefinition.SplitDefinition split,
                                        List<DefinedModelPart> segments, @Nullable List<float[]> preCut, boolean leaveSegments)
    {
        float[] min = { source.min.x, source.min.y, source.min.z };
        float[] max = { source.max.x, source.max.y, source.max.z };
        // The faces' texture rects.
        float[][] faces = new float[6][4];
        for (int i = 0; i < 6; i++)
        {
            BoxFactory.TextureFace face = source.faces[i];
            faces[i] = new float[] { face.uPos, face.vPos, face.uSize, face.vSize };
        }
        int axis = split.axisIndex();
        // Cuts within the box's inflation of either end don't cut it.
        float inflation = source.inflation[axis];
        float[] fractions = split.at;
        // The segment each piece goes to.
        int[] segmentOf = new int[segments.size()];

        for (int i = 0; i < segmentOf.length; i++)
            segmentOf[i] = i;

        // An overlain bone with boxes of its own or no vanilla part keeps a single origin, which
        // doesn't place the pieces.
        if (preCut != null && preCut.size() != segments.size())
            preCut = null;

        // Turns the cut positions into fractions of the box's length. For a box from y 0 to 12
        // with no inflation, a cut at 6 becomes 0.5. A cut at or past the far end is dropped, so
        // that box yields fewer pieces than segments.
        if (preCut != null && preCut.size() == segments.size())
        {
            float length = max[axis] - min[axis];
            List<Float> kept = new ArrayList<>();
            int count = 1;

            segmentOf[0] = 0;

            for (int i = 1; i < segments.size(); i++)
            {
                float cut = preCut.get(i)[axis];

                // For a box from y 6 to 12 with cuts at 0 and 6, no fraction is kept and the
                // single piece goes to segment 1.
                if (cut <= min[axis] + inflation)
                {
                    // A cut at the box's start moves the first piece to that segment.
                    segmentOf[0] = i;
                }
                else if (cut < max[axis] - inflation)
                {
                    kept.add((cut - min[axis]) / length);
                    segmentOf[count++] = i;
                }
            }

            fractions = new float[kept.size()];

            for (int i = 0; i < fractions.length; i++)
                fractions[i] = kept.get(i);
        }

        List<BoxSplitter.Segment> pieces = BoxSplitter.split(min, max, faces, axis, fractions,
                split.hingeAxis(), split.hingeSide(), leaveSegments);

        List<float[]> origins = new ArrayList<>();
        float[] origin = new float[3];

        for (int i = 0; i < pieces.size(); i++)
        {
            BoxSplitter.Segment piece = pieces.get(i);

            // Each piece's pivot is relative to the one before, so origins add up; pivots (0,0,0),
            // (0,6,0) and (0,4,0) give origins at 0, 6 and 10.
            origin = add(origin, piece.pivot);
            origins.add(origin);

            // Moves the piece from its own origin to its segment's.
            float[] into = preCut == null ? new float[3] : subtract(origin, preCut.get(segmentOf[i]));

            DefinedModelPart target = segments.get(segmentOf[i]);
            BoxFactory.TextureFace[] textureFaces = new BoxFactory.TextureFace[6];

            for (int f = 0; f < 6; f++)
            {
                // Texture rects are rounded to whole texels after the split.
                textureFaces[f] = new BoxFactory.TextureFace(
                        Math.round(piece.faces[f][0]), Math.round(piece.faces[f][1]),
                        Math.round(piece.faces[f][2]), Math.round(piece.faces[f][3]));

                // Rotation and flipping are kept from the source box.
                textureFaces[f].faceRotation = source.faces[f].faceRotation;
                textureFaces[f].flipped = source.faces[f].flipped;
            }

            BoxFactory factory = new BoxFactory(
                    new Vec3f(piece.min[0] + into[0], piece.min[1] + into[1], piece.min[2] + into[2]),
                    new Vec3f(piece.max[0] + into[0], piece.max[1] + into[1], piece.max[2] + into[2]),
                    textureFaces);
            // A face hidden on the source stays hidden on every piece, and the split can hide
            // faces of its own.
            factory.faceVisibilityFlag = (byte) (piece.visibility & source.faceVisibilityFlag);
            factory.mirrored = source.mirrored;
            factory.withTextureSize(source.textureWidth, source.textureHeight);
            inflate(factory, bone, segmentOf[i]);
            target.boxes.add(factory.create());

            // Segments without a position pivot where the split placed them.
            if (i > 0 && preCut == null)
            {
                String name = split.names.get(i - 1);

                if (this.positions.get(name) == null)
                {
                    target.position.set(piece.pivot[0], piece.pivot[1], piece.pivot[2]);
                    this.positions.put(name, new float[] { piece.pivot[0], piece.pivot[1], piece.pivot[2] });
                }
            }
        }

        // When given cuts it uses, the caller gets them back unchanged, so a model built over another
        // keeps the other model's origins.
        return preCut != null ? preCut : origins;
    }

    /**
     * Turns Euler angles in degrees into a quaternion.
     */
    private static Quaternion eulerDegrees(float[] degrees)
    {
        Quaternion quaternion = new Quaternion();
        quaternion.setIdentity();

        Quaternion rotation = new Quaternion();

        float[][] axes = {
                { 1, 0, 0 },
                { 0, 1, 0 },
                { 0, 0, 1 },
        };

        // Multiplied in from the z axis down to the x axis.
        for (int i = 2; i >= 0; i--)
        {
            // Zero angles are skipped; all zeros give the identity.
            if (degrees[i] == 0)
                continue;

            rotation.setFromAxisAngle(axes[i][0], axes[i][1], axes[i][2], (float) Math.toRadians(degrees[i]));
            Quaternion.mul(quaternion, rotation, quaternion);
        }

        return quaternion;
    }
}
