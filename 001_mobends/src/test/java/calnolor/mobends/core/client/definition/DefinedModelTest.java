/*
 * Builds a DefinedModel from an entity definition loaded through DefinedEntities and a vanilla
 * model, then checks its bones and rest positions. It then renders the model into a VertexConsumer
 * that records only vertex positions. Each drawn face is a quad of four vertices, so each test
 * divides the recorded count by four and compares it with the number of faces expected once limbs
 * are cut into pieces.
 */
package calnolor.mobends.core.client.definition;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import calnolor.mobends.core.definition.DefinedEntityData;
import calnolor.mobends.core.definition.EntityModelDefinition;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.monster.zombie.ZombieModel;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.zombie.Zombie;

import org.junit.jupiter.api.Test;

class DefinedModelTest
{
    @Test
    void buildsTheZombieFromItsDefinitionAndDrawsEachFace() throws Exception
    {
        EntityModelDefinition definition = DefinedEntities.forTypeFile(
                Identifier.fromNamespaceAndPath("mobends", "types/zombie.json")).definition();
        // The vanilla zombie model, built from a fresh humanoid root, is the model whose parts the
        // definition is laid over.
        DefinedModel parts = DefinedModel.of(definition, new ZombieModel<>(HumanoidModel.createRoot(0)));

        // rightForeLeg is checked beside the vanilla part names, so the loop also covers a bone
        // the vanilla humanoid model does not have.
        for (String bone : List.of("body", "head", "rightArm", "leftArm", "rightLeg", "leftLeg", "rightForeLeg"))
            assertTrue(parts.hasPart(bone), bone);
        // The arm rests 10 pixels above the body's pivot at the waist.
        assertArrayEquals(new float[] { -5, -10, 0 }, parts.positions().get("rightArm"));

        List<float[]> vertices = new ArrayList<>();
        VertexConsumer recorder = new Recorder(vertices);
        // Rendering goes straight into the recorder with a fresh pose stack, so only the number of
        // recorded vertices matters here: 3 * 6 + 8 * 5 = 58 quads, or 232 vertices.
        parts.render(new DefinedEntityData<>(definition, new Zombie()), new PoseStack(), recorder, 0, 0, -1, null);
        // Body, head and hat draw six faces each; each of the eight limb pieces leaves out its inner end.
        assertEquals(3 * 6 + 8 * 5, vertices.size() / 4);
    }

    @Test
    void sleeveOverAnArmOfItsOwnBoxesIsCutAtItsOwnFractions() throws Exception
    {
        EntityModelDefinition definition = DefinedEntities.forTypeFile(
                Identifier.fromNamespaceAndPath("mobends_test", "sleeve_over_boxes.json")).definition();
        DefinedModel parts = DefinedModel.of(definition, new PlayerModel(PlayerModel.createRoot(), false));

        List<float[]> vertices = new ArrayList<>();
        // The arm's box gives 6 quads and the sleeve's two pieces give 5 each, so 16 quads, or 64
        // recorded vertices, are expected.
        parts.render(new DefinedEntityData<>(definition, new RemotePlayer()), new PoseStack(), new Recorder(vertices), 0, 0, -1, null);
        // The arm's own box, then the sleeve in two pieces that each leave out their inner end.
        assertEquals(6 + 2 * 5, vertices.size() / 4);
    }

    /**
     * Records each addVertex position as a new three-float array and ignores colour, texture,
     * light, normal and line-width data. Every setter returns this, so chained vertex calls keep
     * working.
     */
    private record Recorder(List<float[]> vertices) implements VertexConsumer
    {
        @Override public VertexConsumer addVertex(float x, float y, float z) { vertices.add(new float[] { x, y, z }); return this; }
        @Override public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
        @Override public VertexConsumer setColor(int argb) { return this; }
        @Override public VertexConsumer setUv(float u, float v) { return this; }
        @Override public VertexConsumer setUv1(int u, int v) { return this; }
        @Override public VertexConsumer setUv2(int u, int v) { return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
        @Override public VertexConsumer setLineWidth(float width) { return this; }
        @Override public VertexConsumer setUv3(float u, float v) { return this; }
    }
}
