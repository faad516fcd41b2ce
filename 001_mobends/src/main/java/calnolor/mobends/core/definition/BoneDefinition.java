package calnolor.mobends.core.definition;

import calnolor.mobends.core.client.model.BoxSide;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * One bone of a model definition, as its json gives it. Lengths are in model
 * pixels, angles in degrees.
 */
public final class BoneDefinition
{
    public String name;
    /** The bone it hangs from, or {@code null} for a root. */
    public @Nullable String parent;
    /** The bone whose segments this one lies over, or {@code null}. */
    public @Nullable String overlay;
    /** The vanilla part it builds its geometry from, or {@code null}. */
    public @Nullable VanillaPart vanilla;
    /** Where it pivots, from its parent's pivot. */
    public @Nullable float[] position;
    /** Where it pivots, in the model. */
    public @Nullable float[] pivot;
    public @Nullable float[] restRotation;
    /** Drawn on its own, after the bone tree, though it moves with its parent. */
    public boolean drawnAlone;
    public @Nullable SplitDefinition split;
    /** Boxes of its own, in place of the vanilla part's. */
    public @Nullable List<BoxDefinition> boxes;
    /** The inflation of each segment, x, y, z. */
    public @Nullable float[][] inflate;

    /**
     * A vanilla part: by path from the model's root, or by the legacy field
     * name of the model, an element of it when the field is an array.
     */
    public static final class VanillaPart
    {
        public @Nullable String part;
        public @Nullable String field;
        public int element = -1;
    }

    /**
     * How a bone is cut into segments along an axis.
     */
    public static final class SplitDefinition
    {
        public String axis = "y";
        /** The bone names of the segments after the first. */
        public List<String> names = List.of();
        /** Where each segment starts, as fractions of the box's length. */
        public float[] at = new float[0];
        /** Whether each segment keeps its own end faces. */
        public boolean caps;
        /** The face the segments hinge on, or {@code null} to turn about the middle. */
        public @Nullable String hinge;

        public int axisIndex()
        {
            return "xyz".indexOf(axis.toLowerCase(Locale.ROOT));
        }

        /**
         * The axis across which the hinge sits on a face, or -1.
         */
        public int hingeAxis()
        {
            if (hinge == null)
                return -1;
            return switch (BoxSide.valueOf(hinge.toUpperCase(Locale.ROOT)))
            {
                case LEFT, RIGHT -> 0;
                case TOP, BOTTOM -> 1;
                case FRONT, BACK -> 2;
            };
        }

        /**
         * -1 when the hinge is on the low side of its axis, 1 on the high side, 0 for none.
         */
        public int hingeSide()
        {
            if (hinge == null)
                return 0;
            return switch (BoxSide.valueOf(hinge.toUpperCase(Locale.ROOT)))
            {
                case RIGHT, TOP, FRONT -> -1;
                case LEFT, BOTTOM, BACK -> 1;
            };
        }
    }

    /**
     * A box of a bone's own.
     */
    public static final class BoxDefinition
    {
        public float[] from = new float[3];
        public int[] size = new int[3];
        public int[] uv = new int[2];
        /** The drawn size, when it differs from the texture's. */
        public @Nullable float[] drawnSize;
        public @Nullable float[] offset;
        public @Nullable float[] inflate;
        /** Faces left out, by name. */
        public @Nullable List<String> hide;
        /** Texture changes by face name. */
        public @Nullable Map<String, FaceDefinition> faces;
        public boolean mirror;
    }

    /**
     * How one face's texture is moved, flipped or turned.
     */
    public static final class FaceDefinition
    {
        public @Nullable float[] uvOffset;
        public boolean flip;
        public @Nullable String rotate;
    }
}
