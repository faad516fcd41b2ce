/*
 * AnimatorResources.INSTANCE reads animator templates and keyframe clips from the t namespace,
 * where an animator named n comes from t:animators/n.json, and caches each animator until
 * clearCache. The tests check that a parsed template keeps its definitions, functions, events,
 * layers, smoothing, nodes and IK settings. They also check that an extending animator takes what
 * it leaves out from its base, that a clip's keyframes load, and that refusals name the file and
 * the problem.
 */
package calnolor.mobends.core.kumo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calnolor.mobends.core.animation.keyframe.KeyframeAnimation;
import calnolor.mobends.core.kumo.bind.IVectorSink;
import calnolor.mobends.core.kumo.pose.Pose;
import calnolor.mobends.core.kumo.state.template.AnimatorTemplate;
import calnolor.mobends.core.kumo.state.template.ConnectionTemplate;
import calnolor.mobends.core.kumo.state.template.DefinitionTemplate.Kind;
import calnolor.mobends.core.kumo.state.template.FallthroughNodeTemplate;
import calnolor.mobends.core.kumo.state.template.LayerTemplate;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;
import calnolor.mobends.core.kumo.state.template.PoseNodeTemplate;
import calnolor.mobends.core.kumo.state.template.VanillaNodeTemplate;
import calnolor.mobends.core.kumo.state.template.pose.ChainIkTemplate;
import calnolor.mobends.core.kumo.state.template.pose.ClipItemTemplate;
import calnolor.mobends.core.kumo.state.template.pose.ScaleTemplate;

import java.util.List;

import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class AnimatorResourcesTest
{
    /**
     * The kumo operations are registered before every load, as the client does at start, so
     * templates naming those items can be read whichever test runs first.
     */
    private static AnimatorTemplate load(String name) throws MalformedKumoTemplateException
    {
        // The drivers' items, as the client registers them at start.
        MinecraftKumoOperations.register();
        return AnimatorResources.INSTANCE.getAnimator(Identifier.fromNamespaceAndPath("t", name));
    }

    @Test
    void loadsAnimator() throws Exception
    {
        AnimatorTemplate animator = load("base");
        // A second load of the same name returns the cached instance.
        assertSame(animator, load("base"));
        // The define map's values come out as one constant, one state and one live definition, in
        // that order.
        assertEquals(List.of(Kind.CONSTANT, Kind.STATE, Kind.LIVE), animator.define.values().stream().map(d -> d.kind).toList());
        assertEquals("v * 2", animator.functions.get("twice").body.json.getAsString());
        assertEquals("hits", animator.on.get("hurt").get(0).set);

        LayerTemplate body = animator.layers.get(0);
        // Smoothing entries hold per-component factors: the default has a single value, and head
        // has three with NaN in the middle. Rotations and positions keep their own entries per
        // bone.
        assertArrayEquals(new float[] {2}, body.smoothing.entries.get("@default"));
        assertArrayEquals(new float[] {1, Float.NaN, 3}, body.smoothing.entries.get("head"));
        assertArrayEquals(new float[] {4}, body.smoothing.rotations.get("body"));
        assertArrayEquals(new float[] {1, 2, 3}, body.smoothing.positions.get("body"));
        List<?> idle = ((PoseNodeTemplate) body.nodes.get("idle")).pose;
        ClipItemTemplate clip = (ClipItemTemplate) idle.get(0);
        // The clip item has both snap and loop set and names the wave clip that loadsClip reads.
        assertTrue(clip.snap && clip.loop);
        assertEquals("t:wave", clip.animation);
        assertEquals(Pose.Space.OVERRIDE, ((ScaleTemplate) idle.get(1)).space);
        ConnectionTemplate connection = ((PoseNodeTemplate) body.nodes.get("idle")).connections.get(0);
        assertEquals(ConnectionTemplate.Easing.LINEAR, connection.transitionEasing);
        assertInstanceOf(VanillaNodeTemplate.class, body.nodes.get("still"));

        LayerTemplate arms = animator.layers.get(1);
        // The arm layer's mask limits it to the right arm and forearm.
        assertEquals(List.of("rightArm", "rightForeArm"), arms.mask.bones);
        List<?> reach = ((PoseNodeTemplate) arms.nodes.get("reach")).pose;
        ChainIkTemplate ik = (ChainIkTemplate) reach.get(0);
        // The chain's second segment bends by -1, and this first IK item uses 16 units per block
        // where the second uses 8.
        assertEquals(-1, ik.segments.get(1).bend);
        assertEquals(16, ik.unitsPerBlock);
        // Dynamic smoothing keeps its default as the unevaluated expression swing.
        assertEquals("swing", ik.smoothing.dynamic.get("@default").json.getAsString());
        assertEquals(IVectorSink.Mode.SLIDE, ik.vectorModes.get("rightArm"));
        assertEquals(8, ((ChainIkTemplate) reach.get(1)).unitsPerBlock);
        assertInstanceOf(FallthroughNodeTemplate.class, arms.nodes.get("none"));

        // Clearing the cache makes the next load parse the file again into a new instance.
        AnimatorResources.INSTANCE.clearCache();
        assertNotSame(animator, load("base"));
    }

    @Test
    void extendsTakesWhatTheAnimatorLeavesOut() throws Exception
    {
        AnimatorTemplate base = load("base");
        AnimatorTemplate child = load("child");
        // The child shares the base's layer list instance and keeps the same definition names,
        // while its speed definition holds the constant 3.
        assertSame(base.layers, child.layers);
        assertEquals(base.define.keySet(), child.define.keySet());
        assertEquals(3, child.define.get("speed").expression.getAsInt());
    }

    @Test
    void loadsClip() throws Exception
    {
        KeyframeAnimation clip = AnimatorResources.INSTANCE.getClip(Identifier.fromNamespaceAndPath("t", "wave"));
        // wave lasts 2, its head bone keys positions, and the second head keyframe's rotation has
        // four components.
        assertEquals(2, clip.duration);
        assertTrue(clip.bones.get("head").keysPosition());
        assertArrayEquals(new float[] {0, 0.6F, 0, 0.8F}, clip.bones.get("head").keyframes.get(1).rotation);
    }

    @Test
    void refusalsNameTheFileAndTheProblem()
    {
        assertRefused("old", "\"formatVersion\": 1; version 2 is read.");
        assertRefused("typo", "takes no 'layer'");
        assertRefused("posing", "A vanilla node poses nothing");
        assertRefused("smooth", "The smoothing of 'head' is an expression");
    }

    private static void assertRefused(String name, String problem)
    {
        // Every refusal is thrown as MalformedKumoTemplateException, whose message begins with the
        // file's path and a colon and then contains the problem text.
        String message = assertThrows(MalformedKumoTemplateException.class, () -> load(name)).getMessage();
        assertTrue(message.startsWith("t:animators/" + name + ".json: ") && message.contains(problem), message);
    }
}
