/*
 * Runs the whole client through the loader on a temporary config folder. Before each test a fresh
 * world is joined; the test spawns zombies, players, iron golems or arrows and plays ticks, each
 * followed by a frame rendered at partial tick 0.5. Assertions read back what that frame produced:
 * the extracted render states and their bent data, the submits gathered by the feature dispatcher,
 * and the vertices in its buffers per render type. The client and config are shared by every test,
 * so tests that change a setting or add a pack set it back afterwards.
 */
package calnolor.mobends.core.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;

import calnolor.mobends.ClientStartTest;
import calnolor.mobends.core.client.definition.DefinedModelPart;
import calnolor.mobends.core.client.gui.supporterswindow.GuiSupportersWindow;
import calnolor.mobends.core.configuration.ClientConfig;
import calnolor.mobends.core.util.ApiFixture;
import calnolor.mobends.core.util.ErrorReporter;
import calnolor.mobends.mixin.AgeableMobRendererAccessor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ElytraModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.animal.golem.IronGolemModel;
import net.minecraft.client.model.player.PlayerCapeModel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.gui.pip.GuiEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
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

/** The render jobs as the game plays them: ticks, each followed by a frame extracted, submitted and drawn. */
class BentRenderingTest
{
    /**
     * Static, so one folder is created for the whole class, used by start() and by the tests that
     * write resource packs.
     */
    @TempDir
    static Path dir;
    static Minecraft mc;

    @BeforeAll
    static void start() throws Exception
    {
        ApiFixture api = new ApiFixture(dir);
        // The accessories list served before launch holds one accessory, sword_trail, with no
        // parts.
        api.data("accessories.json", "{\"sword_trail\": {\"displayName\": \"Sword trail\", \"parts\": []}}");
        ClientStartTest.launch(api.config, "client");
        mc = Minecraft.getInstance();
        // Resources are reloaded once before any test runs.
        mc.reloadResourcePacks();
    }

    @BeforeEach
    void joinWorld()
    {
        // A new, empty level and player, so entities spawned by earlier tests are gone.
        ClientStartTest.joinWorld();
    }

    private static <E extends Entity> E spawn(E entity, double x, double speed)
    {
        // The entity is placed at the given x with y 0 and z 3. Spawn(zombie, -1, 0.2) puts it at
        // (-1, 0, 3), moving 0.2 per tick along z.
        entity.setPos(x, 0, 3);
        // Arrows move along x at the given speed; every other entity moves along z.
        entity.setDeltaMovement(entity instanceof Arrow ? new Vec3(speed, 0, 0) : new Vec3(0, 0, speed));
        mc.level.addEntity(entity);
        return entity;
    }

    /** Ticks, each followed by a frame halfway to the next tick; what each frame shows is kept. */
    private static <T> List<T> play(int ticks, Supplier<T> shown)
    {
        List<T> kept = new ArrayList<>();
        for (int tick = 0; tick < ticks; tick++)
        {
            // The tick advances the entities; the render at partial tick 0.5 then extracts,
            // submits and draws one frame, so shown reads that frame.
            mc.tick();
            mc.gameRenderer.render(0.5F);
            kept.add(shown.get());
        }
        return kept;
    }

    private static BentRenderState state(int index)
    {
        // Index into the render states extracted in the last frame; the tests rely on it following
        // the order the entities were spawned.
        return (BentRenderState) mc.gameRenderer.levelExtractor.entityStates.get(index);
    }

    private static float pitch(int index, String bone)
    {
        // The bone's smoothed rotation as a JOML quaternion, read as an XYZ Euler x angle in
        // radians; a swinging limb makes it vary from frame to frame.
        return DefinedModelPart.toJoml(state(index).mobends$bent().transformOf(bone).rotation.getSmooth()).getEulerAnglesXYZ(new Vector3f()).x;
    }

    private static SubmitNodeCollector submits()
    {
        return mc.gameRenderer.featureRenderDispatcher.submits;
    }

    private static Matrix4f pose(Class<?> model)
    {
        // The first model submit whose model is an instance of the class; orElseThrow fails the
        // test when none was submitted that frame.
        return submits().modelSubmits.stream().filter(submit -> model.isInstance(submit.model())).findFirst().orElseThrow()
                .poseStack().last().pose();
    }

    private static int drawn(RenderType type)
    {
        BufferBuilder buffer = mc.gameRenderer.featureRenderDispatcher.buffers.get(type);
        // A render type with no buffer counts as zero vertices, as when nothing of it was drawn.
        return buffer == null ? 0 : buffer.vertices.size();
    }

    private static Vector3f centre(RenderType type)
    {
        List<float[]> vertices = mc.gameRenderer.featureRenderDispatcher.buffers.get(type).vertices;
        // Mean vertex position: each vertex is divided by the count before summing. A render type
        // with no buffer makes this throw.
        return vertices.stream().map(v -> new Vector3f(v).div(vertices.size())).reduce(new Vector3f(), Vector3f::add);
    }

    private static double spread(List<Float> values)
    {
        DoubleSummaryStatistics stats = values.stream().mapToDouble(Float::doubleValue).summaryStatistics();
        // Max minus min, so 0 for a constant series; for 0.1, -0.3 and 0.2 it is 0.5.
        return stats.getMax() - stats.getMin();
    }

    @Test
    void walkingZombieAndPlayerSwingTheirBentLimbsAndTheZombieSwitchedOffDrawsVanilla()
    {
        spawn(new Zombie(), -1, 0.2);
        spawn(new RemotePlayer(), 1, 0.2);
        // The zombie holds its arms out, so its legs swing; the player swings its arms.
        assertTrue(spread(play(20, () -> pitch(0, "rightLeg"))) > 0.3);
        assertTrue(spread(play(20, () -> pitch(1, "rightArm"))) > 0.3);

        // The zombie is switched off for one frame only; that frame's state has no bent data while
        // the player stays bent.
        ClientConfig.INSTANCE.setAnimated("mobends:zombie", false);
        play(1, () -> null);
        ClientConfig.INSTANCE.setAnimated("mobends:zombie", true);
        assertNull(state(0).mobends$bent());
        assertNotNull(state(1).mobends$bent());
        // The vanilla zombie: seven cubes of six four-cornered faces.
        assertEquals(7 * 6 * 4, drawn(RenderTypes.entityCutout(mc.gameRenderer.featureRenderDispatcher.buffers.keySet().stream()
                .filter(type -> type.texture() != null && type.texture().getPath().contains("zombie")).findFirst().orElseThrow().texture())));
    }

    @Test
    void aNewMarkSkipsTheVanillaPartsOfItsOwnModel()
    {
        spawn(new Zombie(), -1, 0);
        spawn(new RemotePlayer(), 1, 0);
        play(1, () -> null);
        for (BentRenderState marked : List.of(state(0), state(1)))
        {
            // Marking a state's bent draw makes the vanilla draws of that model's root parts
            // skipped.
            BendsRenderer.markBentDraw(marked.mobends$bent(), marked.mobends$model(), new Matrix4f(), 0);
            assertTrue(BendsRenderer.skipsPartDraw(marked.mobends$model().root()));
        }
        // The mark is cleared so it does not reach later frames or tests.
        BendsRenderer.clearBentDraw();
    }

    @Test
    void attackingPlayerLeavesASwordTrailAndCarriesItsSwordAndCapeOnTheBentBones()
    {
        RemotePlayer player = spawn(new RemotePlayer(), 0, 0);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        player.swing(InteractionHand.MAIN_HAND, 6, false);
        // The sword trail is drawn as debug quads; by the fourth frame of the swing there must be
        // at least 8 vertices, two four-cornered quads.
        assertTrue(play(4, () -> drawn(RenderTypes.debugQuads())).getLast() >= 8);

        // Sword and cape positions on the bent player, compared below with one vanilla frame; each
        // must have moved.
        Vector3f sword = submits().itemSubmits.getFirst().poseStack().last().pose().getTranslation(new Vector3f());
        Vector3f cape = pose(PlayerCapeModel.class).getTranslation(new Vector3f());
        ClientConfig.INSTANCE.setAnimated("mobends:player", false);
        play(1, () -> null);
        ClientConfig.INSTANCE.setAnimated("mobends:player", true);
        assertNotEquals(sword, submits().itemSubmits.getFirst().poseStack().last().pose().getTranslation(new Vector3f()));
        assertNotEquals(cape, pose(PlayerCapeModel.class).getTranslation(new Vector3f()));
    }

    @Test
    void wornPiecesAndStuckArrowsFollowTheBentBody() throws Exception
    {
        Path pack = dir.resolve("lean");
        Path animator = pack.resolve("assets/mobends/animators/player.json");
        Files.createDirectories(animator.getParent());
        Files.createDirectories(pack.resolve("assets/mobends/animations"));
        // The player animator plays one clip, mobends:lean, which turns the body bone by the
        // quaternion (0.2588, 0, 0, 0.9659), sin 15° and cos 15°, a 30° turn about x.
        Files.writeString(animator, "{\"formatVersion\": 2, \"layers\": [{\"nodes\": {\"lean\": {\"pose\": [{\"item\": \"core:clip\", \"animation\": \"mobends:lean\"}]}}}]}");
        Files.writeString(pack.resolve("assets/mobends/animations/lean.json"), "{\"formatVersion\": 2, \"bones\": {\"body\": {\"keyframes\": [{\"rotation\": [0.2588, 0, 0, 0.9659]}]}}}");
        ((ReloadableResourceManager) mc.getResourceManager()).addPack(pack);
        mc.reloadResourcePacks();
        RemotePlayer player = spawn(new RemotePlayer(), 0, 0);
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.ELYTRA));
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.CARVED_PUMPKIN));
        // Arrows stuck in the player are drawn as lines, read back through centre(lines).
        player.setArrowCount(3);
        // A second player, two blocks along x, wears the chestplate so its armour buffer can be
        // measured.
        spawn(new RemotePlayer(), 2, 0).setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        // Where the elytra, the head item, the arrows and the chestplate are drawn, on the leaning body and then vanilla.
        Supplier<List<Vector3f>> shown = () -> List.of(pose(ElytraModel.class).getTranslation(new Vector3f()),
                submits().itemSubmits.getFirst().poseStack().last().pose().getTranslation(new Vector3f()), centre(RenderTypes.lines()),
                centre(RenderTypes.entityCutout(Identifier.tryParse("minecraft:iron_chestplate_armor"))));
        // One bent frame, then one with the player animation off; each of the four positions must
        // move by more than 0.1.
        List<Vector3f> bent = play(1, shown).getFirst();
        ClientConfig.INSTANCE.setAnimated("mobends:player", false);
        List<Vector3f> vanilla = play(1, shown).getFirst();
        ClientConfig.INSTANCE.setAnimated("mobends:player", true);
        // Deleting the animator and reloading keeps the lean out of later tests.
        Files.delete(animator);
        mc.reloadResourcePacks();
        for (int i = 0; i < 4; i++)
            assertTrue(bent.get(i).distance(vanilla.get(i)) > 0.1, i + ": " + bent + " " + vanilla);
    }

    @Test
    void animatorErrorIsShownAgainAfterAReloadOnlyWhenItDiffers() throws Exception
    {
        Path animator = dir.resolve("faulty/assets/mobends/animators/zombie.json");
        Files.createDirectories(animator.getParent());
        ((ReloadableResourceManager) mc.getResourceManager()).addPack(dir.resolve("faulty"));
        spawn(new Zombie(), 0, 0);
        spawn(new Zombie(), 2, 0);
        List<List<String>> shown = new ArrayList<>();
        // The same driver twice, then a different one. The first load reports its error, the
        // identical second is not shown again, and core:two is new, so sizes run 1, 0, 1. Two
        // zombies share the animator, yet each flush holds one message.
        for (String driver : List.of("core:one", "core:one", "core:two"))
        {
            Files.writeString(animator, "{\"formatVersion\": 2, \"layers\": [{\"nodes\": {\"n\": {\"pose\": [{\"item\": \"" + driver + "\"}]}}}]}");
            mc.reloadResourcePacks();
            play(1, () -> null);
            shown.add(ErrorReporter.flush());
        }
        Files.delete(animator);
        mc.reloadResourcePacks();
        assertEquals(List.of(1, 0, 1), shown.stream().map(List::size).toList(), shown.toString());
        assertTrue(shown.getLast().getFirst().contains("core:two"), shown.toString());
    }

    @Test
    void attackingZombieSwingsItsArmByTheAttackActionOfItsItem()
    {
        spawn(new Zombie(), -1, 0);
        Zombie attacker = spawn(new Zombie(), 1, 0);
        attacker.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        attacker.swing(InteractionHand.MAIN_HAND, 6, false);
        // The attacker's right-arm pitch after two frames of the swing, compared with the idle
        // zombie's arm.
        float punch = play(2, () -> pitch(1, "rightArm")).getLast();
        assertNotEquals(pitch(0, "rightArm"), punch, 0.1F);

        // minecraft:*_sword=stab classifies the iron sword as STAB; the next swing must pose the
        // arm differently from the unclassified one.
        ClientConfig.INSTANCE.setPatterns(ClientConfig.PatternList.ITEM_ATTACK_CLASSIFICATIONS, List.of("minecraft:*_sword=stab"));
        attacker.swing(InteractionHand.MAIN_HAND, 6, false);
        float stab = play(2, () -> pitch(1, "rightArm")).getLast();
        // An empty pattern list leaves no classification for later tests.
        ClientConfig.INSTANCE.setPatterns(ClientConfig.PatternList.ITEM_ATTACK_CLASSIFICATIONS, List.of());
        assertNotEquals(punch, stab, 0.1F);
    }

    @Test
    void playerUsingASwordClassifiedBlockHoldsItUp()
    {
        RemotePlayer player = spawn(new RemotePlayer(), 0, 0);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        player.startUsingItem(InteractionHand.MAIN_HAND);
        float unclassified = play(1, () -> pitch(0, "rightArm")).getLast();
        // minecraft:*_sword=block classifies the sword as BLOCK while it is still in use.
        ClientConfig.INSTANCE.setPatterns(ClientConfig.PatternList.ITEM_USE_CLASSIFICATIONS, List.of("minecraft:*_sword=block"));
        float blocking = play(4, () -> pitch(0, "rightArm")).getLast();
        ClientConfig.INSTANCE.setPatterns(ClientConfig.PatternList.ITEM_USE_CLASSIFICATIONS, List.of());
        // Holding the sword up lowers the arm pitch by more than 0.5 radians, for example from 0
        // to below -0.5.
        assertTrue(blocking < unclassified - 0.5F, unclassified + " then " + blocking);
    }

    @Test
    void bentHeadTurnsWhereTheEntityLooks()
    {
        RemotePlayer player = spawn(new RemotePlayer(), 0, 0);
        // Current and previous values are both set, so the frame at partial tick 0.5 interpolates
        // to exactly 45° yaw and 30° pitch.
        player.yHeadRot = player.yHeadRotO = 45;
        player.setXRot(player.xRotO = 30);
        play(1, () -> null);
        // In YXZ order y is the yaw and x the pitch; each must match within one degree.
        Vector3f head = DefinedModelPart.toJoml(state(0).mobends$bent().transformOf("head").rotation.getSmooth()).getEulerAnglesYXZ(new Vector3f());
        assertEquals(45, Math.toDegrees(head.y), 1);
        assertEquals(30, Math.toDegrees(head.x), 1);
    }

    @Test
    void ironGolemWalksWithoutTheVanillaRockItsDefinitionUndoes()
    {
        spawn(new IronGolem(), 0, 0.2);
        // The z of the golem model's pose in ZYX order, its roll, over 12 walking frames. The bent
        // golem's stays constant (spread below 1e-4), while the vanilla one rocks by more than
        // 0.05.
        List<Float> bent = play(12, () -> pose(IronGolemModel.class).getEulerAnglesZYX(new Vector3f()).z);
        ClientConfig.INSTANCE.setAnimated("mobends:iron_golem", false);
        List<Float> vanilla = play(12, () -> pose(IronGolemModel.class).getEulerAnglesZYX(new Vector3f()).z);
        ClientConfig.INSTANCE.setAnimated("mobends:iron_golem", true);
        assertTrue(spread(bent) < 1e-4, "bent " + bent);
        assertTrue(spread(vanilla) > 0.05, "vanilla " + vanilla);
    }

    @Test
    void arrowInFlightLeavesATrailUnlessTrailsAreOff()
    {
        spawn(new Arrow(), 0, 0.5);
        // The shaft is one line of two vertices; the trail adds two per segment.
        assertTrue(play(6, () -> drawn(RenderTypes.lines())).getLast() > 2);
        ClientConfig.INSTANCE.setShowArrowTrails(false);
        // With trails off, ArrowTrail.extract drops the trail and returns null, so both frames
        // hold only the shaft's two vertices.
        assertEquals(List.of(2, 2), play(2, () -> drawn(RenderTypes.lines())));
        ClientConfig.INSTANCE.setShowArrowTrails(true);
    }

    @Test
    void debugRaysOfADriverStartWhereTheEntityIsAndAreDrawnAsGizmos() throws Exception
    {
        Path pack = dir.resolve("pack");
        Files.createDirectories(pack.resolve("assets/mobends/animators"));
        // The iron golem's animator casts one debug ray straight down for 3 blocks, starting one
        // block above the entity's position.
        Files.writeString(pack.resolve("assets/mobends/animators/iron_golem.json"), "{\"formatVersion\": 2, \"layers\": [{\"nodes\": {\"n\": {\"pose\": ["
                + "{\"item\": \"core:raycast\", \"from\": {\"x\": \"posX\", \"y\": \"posY + 1\", \"z\": \"posZ\"}, \"direction\": {\"y\": -1}, \"distance\": 3, \"debug\": true,"
                + " \"out\": {\"hitY\": \"y\"}}]}}}]}");
        ((ReloadableResourceManager) mc.getResourceManager()).addPack(pack);
        mc.reloadResourcePacks();
        spawn(new IronGolem(), 1.5, 0);
        List<Gizmos.Line> rays = play(1, () -> List.copyOf(mc.gameRenderer.levelExtractor.gizmos)).getFirst();
        assertEquals(1, rays.size());
        // The golem stands at (1.5, 0, 3), so the ray starts at (1.5, 1.0, 3.0).
        assertEquals(List.of(1.5, 1.0, 3.0), List.of(rays.getFirst().from().x, rays.getFirst().from().y, rays.getFirst().from().z));
    }

    @Test
    void supportersPreviewShowsTheBentPlayer()
    {
        mc.tick();
        mc.gui.setScreen(new GuiSupportersWindow(null));
        // Ten frames with the supporters window open; the first picture-in-picture state of the
        // last frame is taken as the preview.
        GuiEntityRenderState preview = play(10, () -> (GuiEntityRenderState) mc.gui.renderState().picturesInPicture.stream().findFirst().orElse(null)).getLast();
        assertNotNull(((BentRenderState) preview.renderState()).mobends$bent());
        // More than the 12 cubes of the vanilla player: the bent limbs are split in two.
        assertTrue(mc.gameRenderer.guiRenderer.entityRenderer.texture.size() > 12 * 24);
        mc.gui.setScreen(null);
    }

    @Test
    void babyZombieIsBentOnTheBabyModel()
    {
        spawn(new Zombie(), 0, 0).setBaby(true);
        play(1, () -> null);
        AgeableMobRendererAccessor renderer = (AgeableMobRendererAccessor) mc.getEntityRenderDispatcher().getRenderer(new Zombie());
        // The bent model must be the renderer's baby model, which differs from its adult one.
        assertSame(renderer.mobends$babyModel(), state(0).mobends$model());
        assertNotSame(renderer.mobends$adultModel(), renderer.mobends$babyModel());
    }

    @Test
    void zombieKeptVanillaByPatternIsDrawnVanilla()
    {
        spawn(new Zombie(), 0, 0);
        // minecraft:zomb* matches the zombie's id, so it is extracted without bent data.
        ClientConfig.INSTANCE.setPatterns(ClientConfig.PatternList.KEEP_ENTITY_AS_VANILLA, List.of("minecraft:zomb*"));
        play(1, () -> null);
        ClientConfig.INSTANCE.setPatterns(ClientConfig.PatternList.KEEP_ENTITY_AS_VANILLA, List.of());
        assertNull(state(0).mobends$bent());
    }

    @Test
    void armourFrameIsFoundByItsOwnSubmitOnlyAndNotForAPieceKeptVanilla()
    {
        spawn(new RemotePlayer(), 0, 0).setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        play(1, () -> null);
        ModelFeatureRenderer.Submit<?> armour = armour();
        assertNotNull(state(0).mobends$layerFrames().get(armour));
        // A submit rebuilt from the same fields but with a null state finds no frame.
        assertNull(state(0).mobends$layerFrames().get(new ModelFeatureRenderer.Submit<>(armour.model(), null, armour.poseStack(),
                armour.renderType(), armour.light(), armour.overlay(), armour.color())));

        // Keeping the iron chestplate vanilla means its submit gets no layer frame.
        ClientConfig.INSTANCE.setPatterns(ClientConfig.PatternList.KEEP_ARMOR_AS_VANILLA, List.of("minecraft:iron_chestplate"));
        play(1, () -> null);
        ClientConfig.INSTANCE.setPatterns(ClientConfig.PatternList.KEEP_ARMOR_AS_VANILLA, List.of());
        assertNull(state(0).mobends$layerFrames().get(armour()));
    }

    private static ModelFeatureRenderer.Submit<?> armour()
    {
        // The armour submit is the one whose model class is exactly HumanoidModel, not a subclass
        // of it.
        return submits().modelSubmits.stream().filter(submit -> submit.model().getClass() == HumanoidModel.class).findFirst().orElseThrow();
    }
}
