/*
 * Puts GeckoLib leggings and a chestplate on the walking zombie and, over eight ticks, checks that
 * every armour vertex lands on a vertex of the zombie's bent limbs. It also checks that the armour
 * moves between frames. Armour bones are built with cubes matching the limb sizes and registered
 * as items with their own renderer. They are then read back from the render buffers by texture
 * path.
 */
package calnolor.mobends.standard.compat.geckolib;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.geckolib.cache.model.BakedGeoModel;
import com.geckolib.cache.model.GeoBone;
import com.geckolib.renderer.GeoArmorRenderer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** GeckoLib armour on a walking zombie, with the GeckoLib stand-in on the class path. */
class GeckoLibArmourTest
{
    private static GeoBone bone(String name, GeoBone parent, float x, float y, float width)
    {
        // Each bone has a zero pivot and one cube, 12 high and 4 deep, at the given x and y. The
        // cube starts at z −2 and has the given width on a 64 by 64 texture.
        return new GeoBone(name, parent, new float[3], List.of(new ModelPart.Cube(0, 0, x, y, -2, width, 12, 4, 0, false, 64, 64)));
    }

    private static void wear(Zombie zombie, EquipmentSlot slot, String name, GeoBone... bones)
    {
        // The item, its registry entry and its renderer all share the name. The renderer's texture
        // path contains geo_armour, which drawn filters on.
        Item item = new Item("test:" + name);
        BuiltInRegistries.ITEM.register(Identifier.fromNamespaceAndPath("test", name), item);
        GeoArmorRenderer.RENDERERS.put(item, new GeoArmorRenderer(new BakedGeoModel(List.of(bones)),
                Identifier.fromNamespaceAndPath("test", "geo_armour.png")));
        zombie.setItemSlot(slot, new ItemStack(item));
    }

    private static List<Vector3f> drawn(String texture)
    {
        List<Vector3f> vertices = new ArrayList<>();
        // Collects vertices from every buffer whose texture path contains the given text, skipping
        // buffers that have no texture.
        Minecraft.getInstance().gameRenderer.featureRenderDispatcher.buffers.forEach((type, buffer) -> {
            if (type.texture() != null && type.texture().getPath().contains(texture))
                buffer.vertices.forEach(v -> vertices.add(new Vector3f(v[0], v[1], v[2])));
        });
        return vertices;
    }

    @Test
    void armourOnAWalkingZombieFollowsItsBentLimbsCutAtKneesAndElbows(@TempDir Path config)
    {
        Zombie zombie = GeckoLibAbsentTest.walkingZombie(config);
        // Pieces the size of the limbs in GeckoLib's model space (y up from the feet, x mirrored); the legs are
        // children of a group bone.
        GeoBone legs = new GeoBone("legs", null, new float[3], List.of());
        // The two legs sit side by side at x 0 and x −4, each 4 wide.
        bone("right_leg", legs, 0, 0, 4);
        bone("left_leg", legs, -4, 0, 4);
        wear(zombie, EquipmentSlot.LEGS, "leggings", legs);
        // The chest, 8 wide, and the arms, 4 wide, start at y 12, on top of the 12-high legs.
        wear(zombie, EquipmentSlot.CHEST, "chestplate", bone("chest", null, -4, 12, 8), bone("right_arm", null, 4, 12, 4),
                bone("left_arm", null, -8, 12, 4));

        List<List<Vector3f>> frames = new ArrayList<>();
        for (int tick = 0; tick < 8; tick++)
        {
            Minecraft.getInstance().tick();
            // Rendering fills the buffers that drawn reads for this frame.
            Minecraft.getInstance().gameRenderer.render(0.5F);
            List<Vector3f> armour = drawn("geo_armour");
            List<Vector3f> zombieDrawn = drawn("zombie");
            // Armour must be drawn on every frame.
            assertFalse(armour.isEmpty());
            // Each armour corner lies on a corner of the bent limb: below a knee or elbow, on the lower segment's.
            for (Vector3f corner : armour)
                assertTrue(zombieDrawn.stream().anyMatch(v -> v.distance(corner) < 1e-3F), "off the bent limbs: " + corner);
            frames.add(armour);
        }
        // Frames 1 and 7 differ, showing the armour moved with the walk instead of holding one
        // pose.
        assertNotEquals(frames.get(1), frames.get(7));
    }
}
