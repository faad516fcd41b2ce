/*
 * Drives the "walker" animator on a zombie skeleton tick by tick and checks the resulting pose:
 * masked layers, linear and eased transitions, mirroring under a head-yaw condition, layer fades,
 * statements run on a connection, and the refusal of a malformed driver. bind compiles an animator
 * for the given bone names and makes a fresh state. Each tick then evaluates that state once and
 * keeps the pose, which rotation and degrees read by bone name. The inputs object is changed
 * between ticks, so in each test the order of input changes and tick calls is exactly what the
 * assertions follow.
 */
package calnolor.mobends.core.kumo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calnolor.mobends.core.client.model.ModelPartTransform;
import calnolor.mobends.core.kumo.bind.BoneSinks;
import calnolor.mobends.core.kumo.bind.IBoneSink;
import calnolor.mobends.core.kumo.pose.Pose;
import calnolor.mobends.core.kumo.state.EntityState;
import calnolor.mobends.core.kumo.state.template.EntityTemplate;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;
import calnolor.mobends.core.math.Quaternion;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.zombie.Zombie;

import org.junit.jupiter.api.Test;

class KumoAnimatorControllerTest
{
    /**
     * Changed between ticks to steer the animator; every evaluate call reads its current values.
     */
    private final KumoAnimatorController.Inputs inputs = new KumoAnimatorController.Inputs();
    private KumoAnimatorController controller;
    private EntityState state;
    private Pose pose;

    /**
     * Must run before tick. It replaces the controller and starts a new state, so calling it again
     * restarts all animation progress.
     */
    private void bind(String animator, String... bones) throws MalformedKumoTemplateException
    {
        MinecraftKumoOperations.register();
        controller = KumoAnimatorController.get(Identifier.fromNamespaceAndPath("k", animator),
                new EntityTemplate(Zombie.class), List.of(bones));
        state = controller.newState();
    }

    private void tick() throws MalformedKumoTemplateException
    {
        // Each call passes a new Zombie and a delta time of 1, so progress comes only from the
        // kept state and the inputs, and one call is one tick.
        pose = controller.evaluate(state, new Zombie(), 1, inputs);
    }

    private Quaternion rotation(String bone) throws MalformedKumoTemplateException
    {
        // Finds the bone's pose index by name through the controller's skeleton, so the name must
        // be one of those passed to bind.
        return pose.get(controller.getSkeleton().indexOf(bone)).rotation;
    }

    /** The angle of a bone's rotation, in degrees. */
    private double degrees(String bone) throws MalformedKumoTemplateException
    {
        // The angle is 2·acos(|w|). The abs makes q and −q, which are the same rotation, give the
        // same angle, and min keeps rounding above 1 from making acos return NaN. For example, a w
        // of about 0.7071 gives 2 × 45 = 90.
        return Math.toDegrees(2 * Math.acos(Math.min(1, Math.abs(rotation(bone).w))));
    }

    @Test
    void walksThroughTheTransitionWithTheArmsMasked() throws Exception
    {
        bind("walker", "rightArm", "leftArm", "rightLeg", "leftLeg");
        tick();
        // The arms layer's clip also turns the right leg, but its mask keeps it to the arms.
        assertEquals(0, degrees("rightLeg"), 0.1);
        assertEquals(0.5, rotation("rightArm").x, 1e-4);
        assertEquals(90, degrees("rightArm"), 0.1);

        // The limbs swing: linearly over 4 ticks from idle to the walk's 90 degrees.
        inputs.limbSwingAmount = 1;
        // The first tick after the change still shows idle. Each later tick advances a quarter, 90
        // × 1/4 = 22.5, and the last entry checks that the walk holds at 90.
        double[] expected = {0, 22.5, 45, 67.5, 90, 90};
        for (double angle : expected)
        {
            tick();
            assertEquals(angle, degrees("rightLeg"), 0.1);
        }
        // The leg's target goes to its model part, which turns to it.
        ModelPartTransform leg = new ModelPartTransform(null);
        // Only the right leg gets a sink. The array is sized to the pose so its indices line up
        // with the bone indices.
        IBoneSink[] sinks = new IBoneSink[pose.size()];
        sinks[controller.getSkeleton().indexOf("rightLeg")] = BoneSinks.wrap(leg);
        KumoAnimatorController.output(pose, sinks);
        // One update with a delta of 1 is enough for the part's smoothed rotation to match the
        // target's x.
        leg.update(1);
        assertEquals(rotation("rightLeg").x, leg.rotation.getSmooth().x, 1e-6);
        // The walk clip's left leg swings one keyframe a tick: 90, 0, 90 ...
        double left = degrees("leftLeg");
        tick();
        assertEquals(90 - left, degrees("leftLeg"), 0.1);
        tick();
        assertEquals(left, degrees("leftLeg"), 0.1);
    }

    @Test
    void mirrorsTheArmsWhileItsConditionHolds() throws Exception
    {
        bind("walker", "rightArm", "leftArm", "rightLeg", "leftLeg");
        inputs.headYaw = 30;
        tick();
        assertEquals(0, degrees("rightArm"), 0.1);
        assertEquals(0.5, rotation("leftArm").x, 1e-4);
        assertEquals(-0.5, rotation("leftArm").y, 1e-4);
        inputs.headYaw = 0;
        tick();
        assertEquals(0.5, rotation("rightArm").y, 1e-4);
        assertEquals(0, degrees("leftArm"), 0.1);
    }

    @Test
    void easesTransitionsAndFadesLayers() throws Exception
    {
        bind("walker", "rightArm", "leftArm", "rightLeg", "leftLeg");
        inputs.limbSwingAmount = 1;
        // Six ticks carry the idle-to-walk transition past its end, so the right leg starts the
        // return from 90.
        for (int i = 0; i < 6; i++)
        {
            tick();
        }
        // Back to idle with EASE_IN_QUAD: a quarter of the way in time is a sixteenth of the way.
        inputs.limbSwingAmount = 0;
        tick();
        tick();
        // The reverse transition's first tick shows no progress. The second is at a quarter of its
        // time, eased to 0.25² = 0.0625 of the way, giving 90 × (1 − 0.0625) = 84.375.
        assertEquals(90 * (1 - 0.0625), degrees("rightLeg"), 0.1);

        // The arms layer fades out over 4 ticks.
        inputs.swingProgress = 1;
        tick();
        // Unlike the transition, the fade already takes a quarter on its first tick: 90 × 0.75 =
        // 67.5.
        assertEquals(90 * 0.75, degrees("rightArm"), 0.1);
        tick();
        tick();
        tick();
        assertEquals(0, degrees("rightArm"), 0.1);
    }

    @Test
    void setsStateOnTransitions() throws Exception
    {
        bind("walker", "rightArm", "leftArm", "rightLeg", "leftLeg");
        int leftArm = controller.getSkeleton().indexOf("leftArm");
        tick();
        // Before any transition the left arm's scale x is 2. The connection into the walk changes
        // it to 22 on the same tick the transition starts.
        assertEquals(2, pose.get(leftArm).scale.x);
        // Starting to walk runs the connection's statement.
        inputs.limbSwingAmount = 1;
        tick();
        assertEquals(22, pose.get(leftArm).scale.x);
    }

    @Test
    void refusesADriverGivenAMalformedTemplate()
    {
        MalformedKumoTemplateException e = assertThrows(MalformedKumoTemplateException.class,
                () -> bind("broken", "upper"));
        // The message must name both the driver type and the problem; passing the message as the
        // second argument prints it if the check fails.
        assertTrue(e.getMessage().contains("core:two_bone_ik needs 2 'segments'"), e.getMessage());
    }
}
