package calnolor.mobends.core.kumo.driver;

import com.google.gson.JsonPrimitive;

import calnolor.mobends.core.kumo.api.DoubleInput;
import calnolor.mobends.core.kumo.api.DriverBindArgs;
import calnolor.mobends.core.kumo.api.DriverEvaluator;
import calnolor.mobends.core.kumo.api.EvalContext;
import calnolor.mobends.core.kumo.api.KumoDriver;
import calnolor.mobends.core.kumo.api.NumberInput;
import calnolor.mobends.core.kumo.api.PoseWriter;
import calnolor.mobends.core.kumo.api.StateHandle;
import calnolor.mobends.core.kumo.expr.ExpressionTemplate;
import calnolor.mobends.core.kumo.pose.Pose;
import calnolor.mobends.core.kumo.pose.PoseMath;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;
import calnolor.mobends.core.kumo.state.template.pose.ChainIkTemplate;
import calnolor.mobends.core.kumo.state.template.pose.PointTemplate;
import calnolor.mobends.core.math.Quaternion;
import calnolor.mobends.core.math.vector.Vec3f;

/**
 * A chain IK driver with a fixed number of segments. It carries a world-space target into the
 * chain's own frame, hands the segments to {@link ChainIk} to solve, and writes the resulting
 * rotation of each bone around its own pivot.
 *
 * <p>Every bone name and expression is resolved once, when the driver is bound; what is left per
 * frame is arithmetic over doubles.
 */
public final class ChainIkDriver implements DriverEvaluator {

    /** the factories to register under {@code core:two_bone_ik} and {@code core:three_bone_ik}. */
    public static final KumoDriver<ChainIkTemplate> TWO_BONE =
            KumoDriver.of("core:two_bone_ik", ChainIkTemplate.class,
                    (template, args) -> new ChainIkDriver(template, args, 2));

    public static final KumoDriver<ChainIkTemplate> THREE_BONE =
            KumoDriver.of("core:three_bone_ik", ChainIkTemplate.class,
                    (template, args) -> new ChainIkDriver(template, args, 3));

    /** the output the chain's shortfall is written to. */
    public static final String STRETCH = "stretch";

    /**
     * Used only in toModel, where model y is this value minus the scaled height, so model y grows
     * downward from it.
     */
    private static final double ORIGIN_Y = 1.501;

    /** the bones from the one nearest the body, their pivots, and the end the target is for. */
    private final int[] bones;
    /**
     * One pivot per segment, in the model's units; `end` is measured from the last segment's
     * pivot.
     */
    private final double[][] pivots;
    private final double[] end;

    /** per joint: 1 a knee, -1 an elbow. unused for the first segment. */
    private final float[] bends;
    /** per joint: where it bends toward, in the entity's frame. null falls back to the posed
     * chain's own way. */
    private final NumberInput[][] directions;

    /**
     * The target and the entity's position, in world blocks; only their difference is used, so
     * both must be in the same frame.
     */
    private final DoubleInput targetX;
    private final DoubleInput targetY;
    private final DoubleInput targetZ;
    private final DoubleInput x;
    private final DoubleInput y;
    private final DoubleInput z;
    /**
     * In degrees; evaluate converts it to radians once per frame.
     */
    private final NumberInput yaw;

    /**
     * Clamped to [0, 1] each frame; defaults to 1 when not given.
     */
    private final NumberInput weight;
    /**
     * In blocks, like the root and centre offsets, which toModel divides by `units` before
     * subtracting these.
     */
    private final NumberInput pivotX;
    private final NumberInput pivotY;
    private final NumberInput pivotZ;

    /**
     * Null when the template doesn't ask for the stretch output; evaluate checks for it.
     */
    private final StateHandle stretch;

    // the bones the target is carried through into the chain's frame, resolved to indices
    private final int rootBone;
    private final int centerBone;
    private final int[] parentBones;
    private final double[][] parentPivots;

    // the units the chain is written in per block, and the model's scale
    private final double units;
    private final double scale;

    // scratch reused between frames
    private final Quaternion quaternion = new Quaternion();
    private final Quaternion blended = new Quaternion();
    private final Quaternion scratch = new Quaternion();
    private final Vec3f vector = new Vec3f();
    private final double[] root = new double[4];
    private final double[] center = new double[4];
    private final double[] pivot = new double[3];
    /**
     * Filled by the parent loop in evaluate; toChain and throughParents read them and so have to
     * run after that loop.
     */
    private final double[][] parentRotations;
    private final double[][] parentScales;

    // the solve's per-frame inputs and outputs
    private final double[][] segments;
    private final double[][] chainDirections;
    private final double[][] fallbacks;
    private final double[][] rotations;
    // each bone's rotation as posed so far, sampled each frame
    private final double[][] posedSoFar;

    private ChainIkDriver(ChainIkTemplate template, DriverBindArgs args, int bones)
            throws MalformedKumoTemplateException {

        // The count has to match exactly, since the driver was registered for that many bones.
        if (template.segments == null || template.segments.size() != bones) {
            throw args.error("needs " + bones + " 'segments', each {\"bone\": ..., \"pivot\":"
                    + " [x, y, z]}, from the one nearest the body.");
        }
        if (!isVector(template.end)) {
            throw args.error("needs 'end' as [x, y, z]: the point that reaches, from the last"
                    + " segment's pivot.");
        }
        if (template.target == null
                || template.target.x == null
                || template.target.y == null
                || template.target.z == null) {
            throw args.error("needs 'target', {\"x\": ..., \"y\": ..., \"z\": ...}, in the world.");
        }
        // Zero would divide by zero in toModel, toChain and the stretch; a negative value would
        // mirror the frame.
        if (template.unitsPerBlock <= 0 || template.modelScale <= 0) {
            throw args.error("'unitsPerBlock' and 'modelScale' must be positive.");
        }

        this.bones = new int[bones];
        this.pivots = new double[bones][];
        this.bends = new float[bones];
        this.directions = new NumberInput[bones][];

        for (int i = 0; i < bones; i++) {
            ChainIkTemplate.Segment segment = template.segments.get(i);
            String name = "segments[" + i + "]";
            if (segment == null || !isVector(segment.pivot)) {
                throw args.error("'" + name + "' needs a 'bone' and a 'pivot' as [x, y, z].");
            }
            this.bones[i] = args.bone(name + ".bone", segment.bone);
            this.pivots[i] = toDoubles(segment.pivot);

            // a joint's sign is which way it bends, and it has to be one of them: zero picks no side.
            if (i == 0) {
                // The first segment has no joint of its own, so its bend sign and direction stay
                // unused.
                if (segment.bendDirection != null) {
                    throw args.error("'" + name + "' is the first segment: it has no joint to give"
                            + " a 'bendDirection'.");
                }
            } else {
                // Any nonzero value is reduced to its sign, so 2.5 acts as 1 and -0.3 as -1.
                if (segment.bend == 0) {
                    throw args.error("'" + name + ".bend' is 1 (a knee) or -1 (an elbow).");
                }
                bends[i] = Math.signum(segment.bend);
                directions[i] = segment.bendDirection == null ? null
                        : vector(args, name + ".bendDirection", segment.bendDirection);
            }
        }
        this.end = toDoubles(template.end);

        this.targetX = args.doubleNumber("target.x", template.target.x);
        this.targetY = args.doubleNumber("target.y", template.target.y);
        this.targetZ = args.doubleNumber("target.z", template.target.z);
        this.x = args.doubleNumber("x", template.x);
        this.y = args.doubleNumber("y", template.y);
        this.z = args.doubleNumber("z", template.z);
        this.yaw = args.number("yaw", template.yaw);

        // the centre pivot, falling back to the built-in centerPivotX/Y/Z for any coordinate not given
        PointTemplate center = template.centerPivot != null ? template.centerPivot : new PointTemplate();
        this.pivotX = args.number("centerPivot.x", center.x != null ? center.x : builtIn("centerPivotX"));
        this.pivotY = args.number("centerPivot.y", center.y != null ? center.y : builtIn("centerPivotY"));
        this.pivotZ = args.number("centerPivot.z", center.z != null ? center.z : builtIn("centerPivotZ"));

        this.weight = args.number("weight", template.weight, 1);

        // The lookup may give null when the template doesn't bind the output.
        this.stretch = args.outputs(template.out, STRETCH).get(STRETCH);

        // the body frame the targets are carried through, resolved to indices
        this.rootBone = args.bone("rootBone", template.rootBone);
        this.centerBone = args.bone("centerBone", template.centerBone);
        // Parents are optional; with none, the target goes from the centre frame straight to the
        // first pivot.
        int parentCount = template.parents == null ? 0 : template.parents.size();
        this.parentBones = new int[parentCount];
        this.parentPivots = new double[parentCount][];
        for (int i = 0; i < parentCount; i++) {
            ChainIkTemplate.Parent parent = template.parents.get(i);
            String name = "parents[" + i + "]";
            if (parent == null || !isVector(parent.pivot)) {
                throw args.error("'" + name + "' needs a 'bone' and a 'pivot' as [x, y, z].");
            }
            parentBones[i] = args.bone(name + ".bone", parent.bone);
            parentPivots[i] = toDoubles(parent.pivot);
        }
        this.units = template.unitsPerBlock;
        this.scale = template.modelScale;
        this.parentRotations = new double[parentCount][4];
        this.parentScales = new double[parentCount][3];
        this.segments = new double[bones][];
        this.chainDirections = new double[bones][];
        this.fallbacks = new double[bones][];
        this.rotations = new double[bones][4];
        this.posedSoFar = new double[bones][4];
    }

    /** an expression that names a built-in value. */
    private static ExpressionTemplate builtIn(String name) {
        return new ExpressionTemplate(new JsonPrimitive(name));
    }

    /** a point compiled one coordinate at a time; a missing coordinate is 0. */
    private static NumberInput[] vector(DriverBindArgs args, String field,
            PointTemplate point) throws MalformedKumoTemplateException {
        return new NumberInput[] {
                args.number(field + ".x", point.x, 0f),
                args.number(field + ".y", point.y, 0f),
                args.number(field + ".z", point.z, 0f)
        };
    }

    private static boolean isVector(float[] vector) {
        return vector != null && vector.length == 3;
    }

    private static double[] toDoubles(float[] vector) {
        return new double[] {vector[0], vector[1], vector[2]};
    }

    @Override
    public void evaluate(EvalContext context, PoseWriter pose) {
        // For example, 1.4 becomes 1 and -0.2 becomes 0, which still computes the solve and the
        // stretch but writes no rotation.
        float w = Math.max(0, Math.min(1, this.weight.get(context)));

        // the root and centre rotations as posed so far, and the centre pivot
        pose.rotationSoFar(this.rootBone, this.quaternion);
        toDoubles(this.quaternion, this.root);
        pose.rotationSoFar(this.centerBone, this.quaternion);
        toDoubles(this.quaternion, this.center);
        this.pivot[0] = this.pivotX.get(context);
        this.pivot[1] = this.pivotY.get(context);
        this.pivot[2] = this.pivotZ.get(context);

        // the entity's yaw
        double yawRadians = Math.toRadians(this.yaw.get(context));
        double cos = Math.cos(yawRadians);
        double sin = Math.sin(yawRadians);

        // the target relative to the entity, carried into the model frame
        double[] target = toModel(
                this.targetX.get(context) - this.x.get(context),
                this.targetY.get(context) - this.y.get(context),
                this.targetZ.get(context) - this.z.get(context),
                cos, sin, pose);

        // through each parent, undoing its pivot, offset, rotation and scale
        for (int i = 0; i < this.parentBones.length; i++) {
            pose.rotationSoFar(this.parentBones[i], this.quaternion);
            toDoubles(this.quaternion, this.parentRotations[i]);
            pose.scaleSoFar(this.parentBones[i], this.vector);
            // kept away from zero, sign preserved, so it can be divided by
            this.parentScales[i][0] = invertible(this.vector.x);
            this.parentScales[i][1] = invertible(this.vector.y);
            this.parentScales[i][2] = invertible(this.vector.z);
            pose.offsetSoFar(this.parentBones[i], this.vector);
            // Order matters: the pivot and offset come off first, then the rotation is undone,
            // then the scale.
            target = unscaled(i, ChainIk.rotateInverse(this.parentRotations[i],
                    new double[] {
                            target[0] - this.parentPivots[i][0] - this.vector.x,
                            target[1] - this.parentPivots[i][1] - this.vector.y,
                            target[2] - this.parentPivots[i][2] - this.vector.z
                    }));
        }

        // the target relative to the first segment's pivot
        pose.offsetSoFar(this.bones[0], this.vector);
        double[] reach = {
                target[0] - this.pivots[0][0] - this.vector.x,
                target[1] - this.pivots[0][1] - this.vector.y,
                target[2] - this.pivots[0][2] - this.vector.z
        };

        // each segment runs to the next one's pivot, the last to the end
        for (int i = 0; i < this.bones.length; i++) {
            if (i + 1 < this.bones.length) {
                pose.offsetSoFar(this.bones[i + 1], this.vector);
                this.segments[i] = new double[] {
                        this.pivots[i + 1][0] + this.vector.x,
                        this.pivots[i + 1][1] + this.vector.y,
                        this.pivots[i + 1][2] + this.vector.z
                };
            } else {
                this.segments[i] = this.end;
            }
        }

        // the posed rotations accumulated down the chain
        double[] soFar = {0, 0, 0, 1};
        for (int i = 0; i < this.bones.length; i++) {
            pose.rotationSoFar(this.bones[i], this.quaternion);
            toDoubles(this.quaternion, this.posedSoFar[i]);

            if (i > 0) {
                // each joint's fallback bend direction, out of its parent segment as posed so far
                this.fallbacks[i] = ChainIk.rotate(soFar, ChainIk.protrusion(
                        this.segments[i - 1], this.bends[i]));
                this.chainDirections[i] = this.directions[i] == null ? null
                        : toChain(
                                this.directions[i][0].get(context),
                                this.directions[i][1].get(context),
                                this.directions[i][2].get(context),
                                cos, sin);
            }
            ChainIk.multiply(soFar, this.posedSoFar[i], soFar);
        }

        // Fills `rotations` with each bone's solved rotation and returns how far the tip still
        // falls short, in chain units.
        double shortfall = ChainIk.solve(this.segments, this.bends, this.chainDirections,
                this.fallbacks, reach, this.rotations);

        // the shortfall, carried out through the parents and into blocks
        if (this.stretch != null) {
            // Written even at zero weight, so the output stays current while the pose is
            // untouched.
            this.stretch.set(context,
                    (float) (shortfall * throughParents(reach) * this.scale / this.units));
        }

        if (w <= 0) {
            return;
        }

        // the solved rotations, blended with the posed ones below full weight
        for (int i = 0; i < this.bones.length; i++) {
            double[] rotation = this.rotations[i];
            this.quaternion.set(
                    (float) rotation[0], (float) rotation[1], (float) rotation[2], (float) rotation[3]);

            // Only full weight snaps; a partial blend leaves the bone to be smoothed.
            if (w >= 1) {
                pose.rotate(this.bones[i], this.quaternion, Pose.Space.OVERRIDE);
                pose.snapRotation(this.bones[i]);
            } else {
                double[] posed = this.posedSoFar[i];
                this.blended.set(
                        (float) posed[0], (float) posed[1], (float) posed[2], (float) posed[3]);
                // At w = 0.25 the result is a quarter of the way from the posed rotation to the
                // solved one.
                PoseMath.slerp(this.blended, this.quaternion, w, this.scratch);
                pose.rotate(this.bones[i], this.scratch, Pose.Space.OVERRIDE);
            }
        }
    }

    /**
     * Takes a world displacement from the entity to the target into the model frame the chain's
     * pivots are written in.
     */
    private double[] toModel(double dx, double dy, double dz, double cos, double sin,
            PoseWriter pose) {

        // undo the yaw, then the root's offset and rotation
        pose.vectorSoFar(this.rootBone, this.vector);
        // The yaw is undone about the vertical axis; root offsets are in model units, so dividing
        // by `units` turns them into blocks.
        double[] p = {
                dx * cos + dz * sin - this.vector.x / this.units,
                dy - this.vector.y / this.units,
                -dx * sin + dz * cos - this.vector.z / this.units
        };
        p = ChainIk.rotateInverse(this.root, p);

        // then the centre's offset and rotation, around the centre pivot
        pose.vectorSoFar(this.centerBone, this.vector);
        p = ChainIk.rotateInverse(this.center, new double[] {
                p[0] - this.vector.x / this.units - this.pivot[0],
                p[1] - this.vector.y / this.units - this.pivot[1],
                p[2] - this.vector.z / this.units - this.pivot[2]
        });

        // Back into model units: x scaled, y flipped about ORIGIN_Y, z negated. With the height at
        // 0, scale 1 and 16 units, y comes out as 1.501 * 16 = 24.016.
        return new double[] {
                (p[0] + this.pivot[0]) / this.scale * this.units,
                (ORIGIN_Y - (p[1] + this.pivot[1]) / this.scale) * this.units,
                -(p[2] + this.pivot[2]) / this.scale * this.units
        };
    }

    /** Takes a world direction into the chain's frame: through the yaw, the root, the centre and
     * every parent. */
    private double[] toChain(double dx, double dy, double dz, double cos, double sin) {
        // A direction carries no position, so only rotations and scales apply here, never pivots
        // or offsets.
        double[] d = {dx * cos + dz * sin, dy, -dx * sin + dz * cos};
        d = ChainIk.rotateInverse(this.center, ChainIk.rotateInverse(this.root, d));
        // into the model's axes, where y and z are flipped
        d[1] = -d[1];
        d[2] = -d[2];
        for (int i = 0; i < this.parentRotations.length; i++) {
            // each parent's rotation undone, then its scale
            d = unscaled(i, ChainIk.rotateInverse(this.parentRotations[i], d));
        }
        return d;
    }

    private double[] unscaled(int i, double[] vector) {
        double[] scale = this.parentScales[i];
        return new double[] {vector[0] / scale[0], vector[1] / scale[1], vector[2] / scale[2]};
    }

    /** How much longer the miss between the solved tip and the target is once carried out
     * through the parents' rotations and scales; 1 when there is no miss. */
    private double throughParents(double[] reach) {
        // the tip, posed down the chain as the solve found it
        double[] tip = this.segments[this.segments.length - 1];
        // Built from the tip inward: each step turns what lies below by that bone's rotation and
        // adds the segment above it.
        for (int i = this.segments.length - 1; i > 0; i--) {
            double[] turned = ChainIk.rotate(this.rotations[i], tip);
            tip = new double[] {
                    this.segments[i - 1][0] + turned[0],
                    this.segments[i - 1][1] + turned[1],
                    this.segments[i - 1][2] + turned[2]
            };
        }
        tip = ChainIk.rotate(this.rotations[0], tip);

        double[] error = {
                reach[0] - tip[0],
                reach[1] - tip[1],
                reach[2] - tip[2]
        };
        double errorLength = length(error);
        // This also avoids dividing by a zero length.
        if (errorLength < 1e-9) {
            return 1;
        }

        // pushed back out through every parent, scale then rotation
        for (int i = this.parentRotations.length - 1; i >= 0; i--) {
            double[] scale = this.parentScales[i];
            error = ChainIk.rotate(this.parentRotations[i], new double[] {
                    error[0] * scale[0],
                    error[1] * scale[1],
                    error[2] * scale[2]
            });
        }
        // For example, a single parent scaled 2 on every axis gives 2.
        return length(error) / errorLength;
    }

    private static double invertible(float scale) {
        // The sign is kept, so -1e-7 becomes -1e-6; -0.0 also becomes -1e-6.
        return Math.abs(scale) < 1e-6f ? Math.copySign(1e-6, scale) : scale;
    }

    private static double length(double[] vector) {
        return Math.sqrt(vector[0] * vector[0] + vector[1] * vector[1] + vector[2] * vector[2]);
    }

    private static void toDoubles(Quaternion quaternion, double[] result) {
        result[0] = quaternion.x;
        result[1] = quaternion.y;
        result[2] = quaternion.z;
        result[3] = quaternion.w;
    }
}
