package calnolor.mobends.core.kumo.state.template;

import calnolor.mobends.core.kumo.expr.ExpressionTemplate;

import java.util.HashMap;
import java.util.Map;

/**
 * Smoothing in ticks per bone, as numbers or expressions. {@link #DEFAULT}
 * applies to all.
 */
public class SmoothingTemplate
{
    /**
     * The key whose ticks cover all bones. It is only ever one number.
     */
    public static final String DEFAULT = "@default";

    /** Bone -> ticks; a null element is read as NaN. */
    public Map<String, float[]> entries = new HashMap<>();
    /** Bone -> ticks, for the rotation and the position kept apart. */
    public Map<String, float[]> rotations = new HashMap<>();
    /**
     * A position may hold several values, while a rotation holds one.
     */
    public Map<String, float[]> positions = new HashMap<>();
    /** Bone -> ticks given as an expression. */
    public Map<String, ExpressionTemplate> dynamic = new HashMap<>();
}
