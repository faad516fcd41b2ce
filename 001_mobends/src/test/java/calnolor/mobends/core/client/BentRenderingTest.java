package calnolor.mobends.core.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.BufferBuilder;

import calnolor.mobends.core.client.definition.DefinedModelPart;
import calnolor.mobends.core.configuration.ClientConfig;
import calnolor.mobends.core.definition.DefinedEntityData;
import calnolor.mobends.mixin.AgeableMobRendererAccessor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.animal.golem.IronGolemModel;
import net.minecraft.client.model.player.PlayerCapeModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The render jobs, played as the game plays them: ticks, then frames extracted, submitted and drawn. */
class BentRenderingTest
{
    @TempDir
    static Path config;
    static Minecraft mc;

    @BeforeAll
    static void start()
    {
        System.setProperty("fabric.configDir", config.toString());
        FabricLauncher.launch();
        mc = Minecraft.getInstance();
        mc.reloadResourcePacks();
    }

    @BeforeEach
    void joinWorld()
    {
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level, new GameProfile(mc.getUser().getProfileId(), mc.getUser().getName()));
        ClientConfig.INSTANCE.setAnimated("mobends:zombie", true);
        ClientConfig.INSTANCE.setAnimated("mobends:iron_golem", true);
        ClientConfig.INSTANCE.setShowArrowTrails(true);
    }

    private static <E extends Entity> E spawn(E entity, double x, Vec3 motion)
    {
        entity.setPos(x, 0, 3);
        entity.setDeltaMovement(motion);
        mc.level.addEntity(entity);
        return entity;
    }

    /** Ticks, each followed by a frame halfway to the next tick; what each frame gives is kept. */
    private static <T> List<T> play(int ticks, Function<Integer, T> perFrame)
    {
        List<T> kept = new ArrayList<>();
        for (int tick = 0; tick < ticks; tick++)
        {
            mc.tick();
            mc.gameRenderer.render(0.5F);
            kept.add(perFrame.apply(tick));
        }
        return kept;
    }

    private static EntityRenderState state(int index)
    {
        return mc.gameRenderer.getLevelExtractor().entityStates().get(index);
    }

    private static float pitch(int index, String bone)
    {
        DefinedEntityData<?> bent = ((BentRenderState) state(index)).mobends$bent();
        return DefinedModelPart.toJoml(bent.transformOf(bone).rotation.getSmooth()).getEulerAnglesXYZ(new Vector3f()).x;
    }

    private static SubmitNodeStorage submits()
    {
        return mc.gameRenderer.getFeatureRenderDispatcher().getSubmitNodeStorage();
    }

    private static Vector3f submitted(Class<?> model)
    {
        for (ModelFeatureRenderer.Submit<?> submit : submits().modelSubmits())
            if (model.isInstance(submit.model()))
                return submit.poseStack().last().pose().getTranslation(new Vector3f());
        throw new AssertionError("no " + model.getSimpleName() + " submitted");
    }

    private static float spread(List<Float> values)
    {
        return (float) (values.stream().mapToDouble(Float::doubleValue).max().orElse(0) - values.stream().mapToDouble(Float::doubleValue).min().orElse(0));
    }

    @Test
    void walkingZombieAndPlayerSwingTheirBentArmsAndTheZombieSwitchedOffDrawsVanilla()
    {
        spawn(new Zombie(), -1, new Vec3(0, 0, 0.2));
        spawn(new RemotePlayer(mc.level, new GameProfile(null, "Walker")), 1, new Vec3(0, 0, 0.2));
        // The zombie holds its arms out, so its legs swing; the player swings its arms.
        List<float[]> pitches = play(20, tick -> new float[] { pitch(0, "rightLeg"), pitch(1, "rightArm") });
        assertTrue(spread(pitches.stream().map(p -> p[0]).toList()) > 0.3F);
        assertTrue(spread(pitches.stream().map(p -> p[1]).toList()) > 0.3F);

        ClientConfig.INSTANCE.setAnimated("mobends:zombie", false);
        play(1, tick -> null);
        assertNull(((BentRenderState) state(0)).mobends$bent());
        assertNotNull(((BentRenderState) state(1)).mobends$bent());
        // The vanilla zombie: seven cubes of six four-cornered faces.
        BufferBuilder zombie = mc.gameRenderer.getFeatureRenderDispatcher().buffers().entrySet().stream()
                .filter(e -> e.getKey().texture() != null && e.getKey().texture().getPath().contains("zombie"))
                .findFirst().orElseThrow().getValue();
        assertEquals(7 * 6 * 4, zombie.vertices().size());
    }

    @Test
    void attackingPlayerLeavesASwordTrailAndCarriesItsSwordAndCapeOnTheBentBones()
    {
        RemotePlayer player = spawn(new RemotePlayer(mc.level, new GameProfile(null, "Fighter")), 0, new Vec3(0, 0, 0));
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        List<Integer> trail = play(12, tick -> {
            if (tick % 6 == 0)
                player.swing(InteractionHand.MAIN_HAND, 6, false);
            BufferBuilder quads = mc.gameRenderer.getFeatureRenderDispatcher().buffers().get(RenderTypes.debugQuads());
            return quads == null ? 0 : quads.vertices().size();
        });
        assertTrue(trail.stream().anyMatch(count -> count >= 4), "trail " + trail);

        Vector3f bentSword = submits().itemSubmits().getFirst().pose().getTranslation(new Vector3f());
        Vector3f bentCape = submitted(PlayerCapeModel.class);
        ClientConfig.INSTANCE.setAnimated("mobends:player", false);
        play(1, tick -> null);
        ClientConfig.INSTANCE.setAnimated("mobends:player", true);
        assertNotEquals(bentSword, submits().itemSubmits().getFirst().pose().getTranslation(new Vector3f()));
        assertNotEquals(bentCape, submitted(PlayerCapeModel.class));
    }

    @Test
    void ironGolemWalksWithoutTheVanillaRockItsDefinitionUndoes()
    {
        spawn(new IronGolem(), 0, new Vec3(0, 0, 0.2));
        List<Float> bent = play(12, tick -> roll());
        ClientConfig.INSTANCE.setAnimated("mobends:iron_golem", false);
        List<Float> vanilla = play(12, tick -> roll());
        assertTrue(spread(bent) < 1e-4F, "bent " + bent);
        assertTrue(spread(vanilla) > 0.05F, "vanilla " + vanilla);
    }

    private static float roll()
    {
        for (ModelFeatureRenderer.Submit<?> submit : submits().modelSubmits())
            if (submit.model() instanceof IronGolemModel)
                return submit.poseStack().last().pose().getEulerAnglesZYX(new Vector3f()).z;
        throw new AssertionError("no golem submitted");
    }

    @Test
    void arrowInFlightLeavesATrailUnlessTrailsAreOff()
    {
        spawn(new Arrow(), 0, new Vec3(0.5, 0, 0));
        // The shaft is one line, two vertices; the trail adds two per segment.
        assertTrue(play(6, tick -> lines()).getLast() > 2);
        ClientConfig.INSTANCE.setShowArrowTrails(false);
        assertEquals(List.of(2, 2), play(2, tick -> lines()));
    }

    private static int lines()
    {
        BufferBuilder lines = mc.gameRenderer.getFeatureRenderDispatcher().buffers().get(RenderTypes.lines());
        return lines == null ? 0 : lines.vertices().size();
    }

    @Test
    void babyZombieIsBentOnTheBabyModel()
    {
        Zombie baby = spawn(new Zombie(), 0, new Vec3(0, 0, 0));
        baby.setBaby(true);
        play(1, tick -> null);
        AgeableMobRendererAccessor renderer = (AgeableMobRendererAccessor) mc.getEntityRenderDispatcher().getRenderer(baby);
        assertSame(renderer.mobends$babyModel(), ((BentRenderState) state(0)).mobends$model());
        assertNotSame(renderer.mobends$adultModel(), renderer.mobends$babyModel());
    }

    @Test
    void zombieKeptVanillaByPatternIsDrawnVanilla()
    {
        spawn(new Zombie(), 0, new Vec3(0, 0, 0));
        ClientConfig.INSTANCE.setPatterns(ClientConfig.PatternList.KEEP_ENTITY_AS_VANILLA, List.of("minecraft:zomb*"));
        play(1, tick -> null);
        ClientConfig.INSTANCE.setPatterns(ClientConfig.PatternList.KEEP_ENTITY_AS_VANILLA, List.of());
        assertNull(((BentRenderState) state(0)).mobends$bent());
    }

    @Test
    void armourFrameIsFoundByItsOwnSubmitOnlyAndNotForAPieceKeptVanilla()
    {
        RemotePlayer player = spawn(new RemotePlayer(mc.level, new GameProfile(null, "Knight")), 0, new Vec3(0, 0, 0));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        play(1, tick -> null);
        BentRenderState state = (BentRenderState) state(0);
        ModelFeatureRenderer.Submit<?> armour = armourSubmit();
        assertNotNull(state.mobends$layerFrames().get(armour));
        assertNull(state.mobends$layerFrames().get(new ModelFeatureRenderer.Submit<>(armour.model(), null, armour.poseStack(),
                armour.renderType(), armour.light(), armour.overlay(), armour.color())));

        ClientConfig.INSTANCE.setPatterns(ClientConfig.PatternList.KEEP_ARMOR_AS_VANILLA, List.of("minecraft:iron_chestplate"));
        play(1, tick -> null);
        ClientConfig.INSTANCE.setPatterns(ClientConfig.PatternList.KEEP_ARMOR_AS_VANILLA, List.of());
        assertNull(((BentRenderState) state(0)).mobends$layerFrames().get(armourSubmit()));
    }

    private static ModelFeatureRenderer.Submit<?> armourSubmit()
    {
        return submits().modelSubmits().stream().filter(s -> s.renderType().name().startsWith("armor")).findFirst().orElseThrow();
    }
}

