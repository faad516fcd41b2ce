package calnolor.mobends.core.kumo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calnolor.mobends.core.kumo.pose.Pose;
import calnolor.mobends.core.kumo.state.template.EntityTemplate;
import calnolor.mobends.core.math.Quaternion;
import calnolor.mobends.core.math.vector.Vec3f;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class DriversTest
{
    private static final BlockState STONE = new BlockState(new AABB(0, 0, 0, 1, 1, 1));

    /** v turned by q. */
    private static float[] rotate(Quaternion q, float[] v)
    {
        float tx = 2 * (q.y * v[2] - q.z * v[1]), ty = 2 * (q.z * v[0] - q.x * v[2]), tz = 2 * (q.x * v[1] - q.y * v[0]);
        return new float[] {v[0] + q.w * tx + q.y * tz - q.z * ty, v[1] + q.w * ty + q.z * tx - q.x * tz,
                v[2] + q.w * tz + q.x * ty - q.y * tx};
    }

    @Test
    void driversReadTheLevelAndReachTheirTargets() throws Exception
    {
        // Ground under x 0 to 2, and a step on it at x 2.
        Level level = new Level();
        for (int x = 0; x < 3; x++)
        {
            level.setBlock(new BlockPos(x, 63, 0), STONE);
        }
        level.setBlock(new BlockPos(2, 64, 0), STONE);
        Zombie zombie = new Zombie();
        zombie.setLevel(level);
        zombie.setPos(0.5, 64, 0.5);

        MinecraftKumoOperations.register();
        KumoAnimatorController controller = KumoAnimatorController.get(Identifier.fromNamespaceAndPath("k", "drivers"),
                new EntityTemplate(Zombie.class), List.of("a", "b", "c", "d", "e", "f", "upper", "lower", "l1", "l2", "l3"));
        RayGizmos.beginFrame();
        Pose pose = controller.evaluate(controller.newState(), zombie, 1, new KumoAnimatorController.Inputs());
        float[][] scales = new float[6][];
        for (int i = 0; i < 6; i++)
        {
            Vec3f scale = pose.get(2 + i).scale;
            scales[i] = new float[] {scale.x, scale.y, scale.z};
        }
        // Down onto the ground's top face; across into the step's west face; along z, a miss at the far end.
        assertArrayEquals(new float[] {64, 1, 2}, scales[0]);
        assertArrayEquals(new float[] {-1, 3.5F, 0}, scales[1]);
        // The fan keeps its centre ray's hit; pointed up it misses and reports the centre ray's end.
        assertArrayEquals(new float[] {64, 1, 68}, scales[2]);
        // The step is the block at x 2, one above the ground the feet stand on.
        assertArrayEquals(new float[] {1, 2, 64}, scales[3]);
        // Both chains reach their targets, and scale multiplies.
        assertEquals(0, scales[4][0], 1e-3);
        assertEquals(0, scales[4][1], 1e-3);
        assertArrayEquals(new float[] {2, 2, 2}, scales[5]);

        // The two-bone chain, posed, ends where the target is in the model: 7 units straight down its first pivot.
        float[] lower = rotate(pose.get(9).rotation, new float[] {0, 6, 0});
        float[] tip = rotate(pose.get(8).rotation, new float[] {lower[0], 4 + lower[1], lower[2]});
        assertArrayEquals(new float[] {0, 7.008F, 0}, tip, 1e-3F);
        assertTrue(pose.get(8).snap && pose.get(9).snap);

        // The debug rays: the single ray and the fan's four, gone when the next frame begins.
        assertEquals(5, RayGizmos.count());
        assertEquals(RayGizmos.Kind.KEPT, RayGizmos.kind(1));
        assertEquals(64, RayGizmos.get(1, 4), 1e-6);
        RayGizmos.beginFrame();
        assertEquals(0, RayGizmos.count());

        // While the limits forbid querying the level, those drivers leave their outputs as they start.
        AnimationLimits.setProvider(() -> new AnimationLimits(false));
        pose = controller.evaluate(controller.newState(), zombie, 1, new KumoAnimatorController.Inputs());
        AnimationLimits.setProvider(() -> AnimationLimits.NONE);
        assertEquals(0, pose.get(2).scale.x);
        assertEquals(0, RayGizmos.count());
    }
}
