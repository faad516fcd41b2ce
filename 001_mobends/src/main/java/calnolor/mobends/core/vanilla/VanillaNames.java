/*
 * Maps names from an older Minecraft code base onto current game types, kept in static HashMaps
 * that the static initializer fills once when the class loads. Entity names resolve to current
 * classes and legacy ids, and entityType forwards renamed ids. Model names resolve to current
 * model classes, and legacy model fields resolve to part paths through a recorded chain of model
 * superclasses. Entity fields are keyed by current class name plus legacy field name and hold
 * lambdas that read the live value; VanillaEntityFields asks for them class by class. Every lookup
 * returns null on a miss except entityType, which returns its input.
 */
package calnolor.mobends.core.vanilla;

import calnolor.mobends.core.kumo.expr.Expression;
import calnolor.mobends.core.util.Ids;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import javax.annotation.Nullable;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.animal.chicken.ChickenModel;
import net.minecraft.client.model.animal.golem.IronGolemModel;
import net.minecraft.client.model.animal.squid.SquidModel;
import net.minecraft.client.model.animal.wolf.WolfModel;
import net.minecraft.client.model.monster.creeper.CreeperModel;
import net.minecraft.client.model.monster.piglin.ZombifiedPiglinModel;
import net.minecraft.client.model.monster.skeleton.SkeletonModel;
import net.minecraft.client.model.monster.spider.SpiderModel;
import net.minecraft.client.model.monster.witch.WitchModel;
import net.minecraft.client.model.monster.zombie.ZombieModel;
import net.minecraft.client.model.monster.zombie.ZombieVillagerModel;
import net.minecraft.client.model.npc.VillagerModel;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.cow.MushroomCow;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.polarbear.PolarBear;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.animal.squid.Squid;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.monster.zombie.ZombifiedPiglin;
import net.minecraft.world.entity.npc.villager.Villager;

/**
 * Legacy vanilla class, field and entity id names resolved to their current Minecraft equivalents:
 * entity classes and ids, model classes and part paths, and entity field readers.
 */
public final class VanillaNames
{
    /** A table-backed entity field: its type, a reader, and a number reader for numeric fields. */
    public record EntityField(Expression.Type type, Function<Object, Object> reader, @Nullable ToDoubleFunction<Object> number) {}

    /**
     * Legacy entity class name to the current entity class.
     */
    private static final Map<String, Class<?>> ENTITY_CLASSES = new HashMap<>();

    /**
     * Legacy entity class name to the id string it had under that name.
     */
    private static final Map<String, String> ENTITY_IDS = new HashMap<>();
    /**
     * Old id string to its current id string; an id may be a key here without having any legacy
     * class entry.
     */
    private static final Map<String, String> RENAMED_ENTITY_IDS = new HashMap<>();

    /**
     * Legacy model class name to the current model class.
     */
    private static final Map<String, Class<?>> MODEL_CLASSES = new HashMap<>();
    /**
     * Legacy model name to the legacy name of its parent model; a model with no entry ends the
     * chain that modelPart walks.
     */
    private static final Map<String, String> MODEL_SUPERCLASSES = new HashMap<>();

    /**
     * Keys are "legacyClass#legacyField", values are slash-separated part paths such as
     * "head/hat".
     */
    private static final Map<String, String> MODEL_PARTS = new HashMap<>();

    /**
     * Keys are "currentClassName#legacyField"; the class part comes from Class.getName, so a
     * lookup must use the exact class the entry was registered on.
     */
    private static final Map<String, EntityField> ENTITY_FIELDS = new HashMap<>();

    /**
     * Legacy model names are only plain strings used as map keys and superclass links, never
     * loaded as classes.
     */
    private static final String MODEL_BIPED = "net.minecraft.client.model.ModelBiped";
    private static final String MODEL_PLAYER = "net.minecraft.client.model.ModelPlayer";
    private static final String MODEL_ZOMBIE = "net.minecraft.client.model.ModelZombie";
    private static final String MODEL_SKELETON = "net.minecraft.client.model.ModelSkeleton";
    private static final String MODEL_ZOMBIE_VILLAGER = "net.minecraft.client.model.ModelZombieVillager";
    private static final String MODEL_CREEPER = "net.minecraft.client.model.ModelCreeper";
    private static final String MODEL_IRON_GOLEM = "net.minecraft.client.model.ModelIronGolem";
    private static final String MODEL_VILLAGER = "net.minecraft.client.model.ModelVillager";
    private static final String MODEL_WITCH = "net.minecraft.client.model.ModelWitch";
    private static final String MODEL_SPIDER = "net.minecraft.client.model.ModelSpider";
    private static final String MODEL_SQUID = "net.minecraft.client.model.ModelSquid";
    private static final String MODEL_WOLF = "net.minecraft.client.model.ModelWolf";
    private static final String MODEL_QUADRUPED = "net.minecraft.client.model.ModelQuadruped";
    private static final String MODEL_CHICKEN = "net.minecraft.client.model.ModelChicken";
    private static final String MODEL_ZOMBIFIED_PIGLIN = "net.minecraft.client.model.monster.piglin.ZombifiedPiglinModel";

    private VanillaNames() {}

    /**
     * Both maps share the legacy key; registering a name twice replaces the earlier class and id.
     */
    private static void entity(String legacy, Class<?> modern, String id)
    {
        ENTITY_CLASSES.put(legacy, modern);
        ENTITY_IDS.put(legacy, id);
    }

    private static void model(String legacy, Class<?> modern, @Nullable String superclass)
    {
        MODEL_CLASSES.put(legacy, modern);

        // Passing null leaves no superclass entry, so part lookups for this model stop at its own
        // parts.
        if (superclass != null)
        {
            MODEL_SUPERCLASSES.put(legacy, superclass);
        }
    }

    private static void part(String legacyClass, String legacyField, String part)
    {
        // A repeated class and field pair replaces the earlier path, since HashMap.put keeps the
        // last value.
        MODEL_PARTS.put(legacyClass + "#" + legacyField, part);
    }

    /** The field name of one element of an array-typed model field. */
    public static String element(String field, int index)
    {
        // For example element("squidTentacles", 3) gives "squidTentacles[3]".
        return field + "[" + index + "]";
    }

    private static void number(Class<?> legacy, String legacyField, ToDoubleFunction<Object> reader)
    {
        // The reader is stored twice: as a Function that boxes the double, and unchanged as the
        // number reader.
        ENTITY_FIELDS.put(legacy.getName() + "#" + legacyField, new EntityField(Expression.Type.NUMBER, reader::applyAsDouble, reader));
    }

    /**
     * Double entries read at full precision, for places in the world.
     */
    private static void doubleNumber(Class<?> legacy, String legacyField, ToDoubleFunction<Object> reader)
    {
        // Same shape as number, but tagged DOUBLE, which VanillaEntityFields reports as
        // double.class instead of float.class.
        ENTITY_FIELDS.put(legacy.getName() + "#" + legacyField, new EntityField(Expression.Type.DOUBLE, reader::applyAsDouble, reader));
    }

    private static void bool(Class<?> legacy, String legacyField, Predicate<Object> reader)
    {
        // Booleans get no number reader, so only the boxed Boolean from the reader is available.
        ENTITY_FIELDS.put(legacy.getName() + "#" + legacyField, new EntityField(Expression.Type.BOOLEAN, reader::test, null));
    }

    public static @Nullable Class<?> entityClass(String legacy)
    {
        return ENTITY_CLASSES.get(legacy);
    }

    public static @Nullable String legacyEntityId(String legacy)
    {
        return ENTITY_IDS.get(legacy);
    }

    public static Identifier entityType(Identifier id)
    {
        // The lookup key is the full string form, so "minecraft:zombie_pigman" matches but a bare
        // "zombie_pigman" does not.
        String renamed = RENAMED_ENTITY_IDS.get(id.toString());

        // Ids with no rename come back as the same instance passed in.
        return renamed == null ? id : Ids.parse(renamed);
    }

    public static @Nullable Class<?> modelClass(String legacy)
    {
        return MODEL_CLASSES.get(legacy);
    }

    /** The part path of a legacy model field, walking up the recorded superclasses. */
    public static @Nullable String modelPart(String legacyClass, String legacyField)
    {
        // For example modelPart(MODEL_ZOMBIFIED_PIGLIN, "bipedHead") misses on that model, moves
        // to MODEL_PLAYER, misses again, then finds "head" under MODEL_BIPED. The recorded
        // superclasses must not form a cycle, or this loop would not end.
        for (String owner = legacyClass; owner != null; owner = MODEL_SUPERCLASSES.get(owner))
        {
            String part = MODEL_PARTS.get(owner + "#" + legacyField);

            if (part != null)
            {
                return part;
            }
        }

        return null;
    }

    public static @Nullable EntityField entityField(Class<?> legacy, String legacyField)
    {
        // Matching is exact; entries on a superclass are reached only when the caller walks up the
        // hierarchy itself.
        return ENTITY_FIELDS.get(legacy.getName() + "#" + legacyField);
    }

    static
    {
        // ====================== Connected entities ======================

        entity("net.minecraft.client.entity.AbstractClientPlayer", AbstractClientPlayer.class, "minecraft:player");
        // The id stored here is the legacy one, which entityType may forward to a newer id.
        entity("net.minecraft.entity.monster.EntityZombie", Zombie.class, "minecraft:zombie");
        entity("net.minecraft.entity.monster.EntitySkeleton", Skeleton.class, "minecraft:skeleton");
        entity("net.minecraft.entity.monster.EntityWitherSkeleton", WitherSkeleton.class, "minecraft:wither_skeleton");
        entity("net.minecraft.entity.monster.EntityZombieVillager", ZombieVillager.class, "minecraft:zombie_villager");
        // "minecraft:zombie_pigman" is also a key in RENAMED_ENTITY_IDS, so entityType turns it
        // into "minecraft:zombified_piglin".
        entity("net.minecraft.entity.monster.EntityPigZombie", ZombifiedPiglin.class, "minecraft:zombie_pigman");
        entity("net.minecraft.entity.monster.EntityCreeper", Creeper.class, "minecraft:creeper");
        // Same as the pigman entry: "minecraft:villager_golem" is forwarded to
        // "minecraft:iron_golem" by entityType.
        entity("net.minecraft.entity.monster.EntityIronGolem", IronGolem.class, "minecraft:villager_golem");
        entity("net.minecraft.entity.passive.EntityVillager", Villager.class, "minecraft:villager");
        entity("net.minecraft.entity.monster.EntityWitch", Witch.class, "minecraft:witch");
        entity("net.minecraft.entity.monster.EntitySpider", Spider.class, "minecraft:spider");
        entity("net.minecraft.entity.passive.EntitySquid", Squid.class, "minecraft:squid");
        entity("net.minecraft.entity.passive.EntityWolf", Wolf.class, "minecraft:wolf");
        entity("net.minecraft.entity.passive.EntityChicken", Chicken.class, "minecraft:chicken");
        entity("net.minecraft.entity.passive.EntityCow", Cow.class, "minecraft:cow");
        entity("net.minecraft.entity.passive.EntityPig", Pig.class, "minecraft:pig");
        entity("net.minecraft.entity.passive.EntitySheep", Sheep.class, "minecraft:sheep");
        entity("net.minecraft.entity.monster.EntityPolarBear", PolarBear.class, "minecraft:polar_bear");
        entity("net.minecraft.entity.passive.EntityMooshroom", MushroomCow.class, "minecraft:mooshroom");

        // Legacy ids that were renamed in later versions.

        RENAMED_ENTITY_IDS.put("minecraft:villager_golem", "minecraft:iron_golem");
        // These entries need no legacy class registration; entityType consults this map alone.
        RENAMED_ENTITY_IDS.put("minecraft:zombie_pigman", "minecraft:zombified_piglin");
        RENAMED_ENTITY_IDS.put("minecraft:snowman", "minecraft:snow_golem");
        RENAMED_ENTITY_IDS.put("minecraft:evocation_illager", "minecraft:evoker");
        RENAMED_ENTITY_IDS.put("minecraft:vindication_illager", "minecraft:vindicator");
        RENAMED_ENTITY_IDS.put("minecraft:illusion_illager", "minecraft:illusioner");

        // ====================== Model registry keys ======================

        model(MODEL_BIPED, HumanoidModel.class, null);
        // Player, zombie, skeleton and zombie villager models name the biped model as parent, so
        // they inherit its head, body, arm and leg parts.
        model(MODEL_PLAYER, PlayerModel.class, MODEL_BIPED);
        model(MODEL_ZOMBIE, ZombieModel.class, MODEL_BIPED);
        model(MODEL_SKELETON, SkeletonModel.class, MODEL_BIPED);
        model(MODEL_ZOMBIE_VILLAGER, ZombieVillagerModel.class, MODEL_BIPED);
        model(MODEL_CREEPER, CreeperModel.class, null);
        model(MODEL_IRON_GOLEM, IronGolemModel.class, null);
        model(MODEL_VILLAGER, VillagerModel.class, null);
        // The witch model names the villager model as parent, so villager part names also resolve
        // on it.
        model(MODEL_WITCH, WitchModel.class, MODEL_VILLAGER);
        model(MODEL_SPIDER, SpiderModel.class, null);
        model(MODEL_SQUID, SquidModel.class, null);
        model(MODEL_WOLF, WolfModel.class, null);
        model(MODEL_QUADRUPED, QuadrupedModel.class, null);
        model(MODEL_CHICKEN, ChickenModel.class, null);
        // Its parent is the player model, which chains on to the biped model, so it picks up both
        // sets of parts.
        model(MODEL_ZOMBIFIED_PIGLIN, ZombifiedPiglinModel.class, MODEL_PLAYER);

        // ModelBiped

        part(MODEL_BIPED, "bipedHead", "head");
        // The hat is addressed as a child path under head.
        part(MODEL_BIPED, "bipedHeadwear", "head/hat");
        part(MODEL_BIPED, "bipedBody", "body");
        part(MODEL_BIPED, "bipedRightArm", "right_arm");
        part(MODEL_BIPED, "bipedLeftArm", "left_arm");
        part(MODEL_BIPED, "bipedRightLeg", "right_leg");
        part(MODEL_BIPED, "bipedLeftLeg", "left_leg");

        // ModelPlayer

        part(MODEL_PLAYER, "bipedBodyWear", "body/jacket");
        // Player overlay parts are paths beneath the matching biped limb or body, so they resolve
        // only with the slash-separated path.
        part(MODEL_PLAYER, "bipedRightArmwear", "right_arm/right_sleeve");
        part(MODEL_PLAYER, "bipedLeftArmwear", "left_arm/left_sleeve");
        part(MODEL_PLAYER, "bipedRightLegwear", "right_leg/right_pants");
        part(MODEL_PLAYER, "bipedLeftLegwear", "left_leg/left_pants");
        part(MODEL_PLAYER, "bipedCape", "cloak");
        part(MODEL_PLAYER, "bipedDeadmau5Head", "ear");

        // ModelCreeper

        part(MODEL_CREEPER, "head", "head");
        part(MODEL_CREEPER, "body", "body");
        // Legacy numbered legs map to named hind and front legs in the order given here.
        part(MODEL_CREEPER, "leg1", "right_hind_leg");
        part(MODEL_CREEPER, "leg2", "left_hind_leg");
        part(MODEL_CREEPER, "leg3", "right_front_leg");
        part(MODEL_CREEPER, "leg4", "left_front_leg");

        // ModelIronGolem

        part(MODEL_IRON_GOLEM, "ironGolemHead", "head");
        part(MODEL_IRON_GOLEM, "ironGolemBody", "body");
        part(MODEL_IRON_GOLEM, "ironGolemRightArm", "right_arm");
        part(MODEL_IRON_GOLEM, "ironGolemLeftArm", "left_arm");
        part(MODEL_IRON_GOLEM, "ironGolemLeftLeg", "right_leg");
        part(MODEL_IRON_GOLEM, "ironGolemRightLeg", "left_leg");

        // ModelVillager

        part(MODEL_VILLAGER, "villagerHead", "head");
        part(MODEL_VILLAGER, "villagerNose", "head/nose");
        part(MODEL_VILLAGER, "villagerBody", "body");
        part(MODEL_VILLAGER, "villagerArms", "arms");
        part(MODEL_VILLAGER, "rightVillagerLeg", "right_leg");
        part(MODEL_VILLAGER, "leftVillagerLeg", "left_leg");

        // ModelSpider

        part(MODEL_SPIDER, "spiderHead", "head");
        // The legacy neck and body map to "body0" and "body1" as written.
        part(MODEL_SPIDER, "spiderNeck", "body0");
        part(MODEL_SPIDER, "spiderBody", "body1");
        part(MODEL_SPIDER, "spiderLeg1", "right_hind_leg");
        part(MODEL_SPIDER, "spiderLeg2", "left_hind_leg");
        part(MODEL_SPIDER, "spiderLeg3", "right_middle_hind_leg");
        part(MODEL_SPIDER, "spiderLeg4", "left_middle_hind_leg");
        part(MODEL_SPIDER, "spiderLeg5", "right_middle_front_leg");
        part(MODEL_SPIDER, "spiderLeg6", "left_middle_front_leg");
        part(MODEL_SPIDER, "spiderLeg7", "right_front_leg");
        part(MODEL_SPIDER, "spiderLeg8", "left_front_leg");

        // ModelSquid

        part(MODEL_SQUID, "squidBody", "body");

        // Registers eight array elements, indices 0 to 7, each under its element key, such as
        // "squidTentacles[0]" to "tentacle0".
        for (int i = 0; i < 8; i++)
        {
            part(MODEL_SQUID, element("squidTentacles", i), "tentacle" + i);
        }

        // ModelWolf

        part(MODEL_WOLF, "wolfHeadMain", "head");
        part(MODEL_WOLF, "wolfBody", "body");
        // The legacy mane maps to "upper_body".
        part(MODEL_WOLF, "wolfMane", "upper_body");
        part(MODEL_WOLF, "wolfLeg1", "right_hind_leg");
        part(MODEL_WOLF, "wolfLeg2", "left_hind_leg");
        part(MODEL_WOLF, "wolfLeg3", "right_front_leg");
        part(MODEL_WOLF, "wolfLeg4", "left_front_leg");
        part(MODEL_WOLF, "wolfTail", "tail");

        // ModelQuadruped

        part(MODEL_QUADRUPED, "head", "head");
        part(MODEL_QUADRUPED, "body", "body");
        // Same leg order as the creeper: legs 1 and 2 are hind, 3 and 4 are front.
        part(MODEL_QUADRUPED, "leg1", "right_hind_leg");
        part(MODEL_QUADRUPED, "leg2", "left_hind_leg");
        part(MODEL_QUADRUPED, "leg3", "right_front_leg");
        part(MODEL_QUADRUPED, "leg4", "left_front_leg");

        // ModelChicken

        part(MODEL_CHICKEN, "head", "head");
        part(MODEL_CHICKEN, "bill", "beak");
        // The legacy chin maps to the part path "red_thing" as it stands.
        part(MODEL_CHICKEN, "chin", "red_thing");
        part(MODEL_CHICKEN, "body", "body");
        part(MODEL_CHICKEN, "rightLeg", "right_leg");
        part(MODEL_CHICKEN, "leftLeg", "left_leg");
        part(MODEL_CHICKEN, "rightWing", "right_wing");
        part(MODEL_CHICKEN, "leftWing", "left_wing");

        // ====================== Entity / living / mob fields ======================

        doubleNumber(Entity.class, "posX", entity -> ((Entity) entity).getX());
        // Positions use doubleNumber so world coordinates keep full precision instead of being
        // reported as float.
        doubleNumber(Entity.class, "posY", entity -> ((Entity) entity).getY());
        doubleNumber(Entity.class, "posZ", entity -> ((Entity) entity).getZ());
        number(Entity.class, "rotationYaw", entity -> ((Entity) entity).getYRot());
        number(Entity.class, "prevRotationYaw", entity -> ((Entity) entity).yRotO);
        number(Entity.class, "rotationPitch", entity -> ((Entity) entity).getXRot());
        number(Entity.class, "prevRotationPitch", entity -> ((Entity) entity).xRotO);
        // Integer tick and time counters also widen to double.
        number(Entity.class, "ticksExisted", entity -> ((Entity) entity).tickCount);
        number(Entity.class, "fallDistance", entity -> ((Entity) entity).fallDistance);
        // Client avatars read interpolated walk distance at partial tick 1 for the current value
        // and 0 for the previous one. Other entities give moveDist for both, so current minus
        // previous is 0 for them.
        number(Entity.class, "distanceWalkedModified",
            entity -> entity instanceof ClientAvatarEntity avatar ? (double) avatar.avatarState().getInterpolatedWalkDistance(1F) : ((Entity) entity).moveDist);
        number(Entity.class, "prevDistanceWalkedModified",
            entity -> entity instanceof ClientAvatarEntity avatar ? (double) avatar.avatarState().getInterpolatedWalkDistance(0F) : ((Entity) entity).moveDist);

        // Keyed on LivingEntity, so these are found for any living entity only through the
        // caller's superclass walk.
        number(LivingEntity.class, "renderYawOffset", entity -> ((LivingEntity) entity).yBodyRot);
        number(LivingEntity.class, "prevRenderYawOffset", entity -> ((LivingEntity) entity).yBodyRotO);
        number(LivingEntity.class, "rotationYawHead", entity -> ((LivingEntity) entity).yHeadRot);
        number(LivingEntity.class, "prevRotationYawHead", entity -> ((LivingEntity) entity).yHeadRotO);
        number(LivingEntity.class, "hurtTime", entity -> ((LivingEntity) entity).hurtTime);
        number(LivingEntity.class, "deathTime", entity -> ((LivingEntity) entity).deathTime);

        // The legacy attackTimer is read through the getter for the attack animation tick.
        number(IronGolem.class, "attackTimer", entity -> ((IronGolem) entity).getAttackAnimationTick());

        // ====================== Entity-specific fields ======================

        number(Squid.class, "squidPitch", entity -> ((Squid) entity).xBodyRot);
        // Squid pitch and yaw read the x and z body rotations, with the O fields as the previous
        // values.
        number(Squid.class, "prevSquidPitch", entity -> ((Squid) entity).xBodyRotO);
        number(Squid.class, "squidYaw", entity -> ((Squid) entity).zBodyRot);
        number(Squid.class, "prevSquidYaw", entity -> ((Squid) entity).zBodyRotO);
        // squidRotation reads tentacleMovement and tentacleAngle reads tentacleAngle, each paired
        // with its old value.
        number(Squid.class, "squidRotation", entity -> ((Squid) entity).tentacleMovement);
        number(Squid.class, "prevSquidRotation", entity -> ((Squid) entity).oldTentacleMovement);
        number(Squid.class, "tentacleAngle", entity -> ((Squid) entity).tentacleAngle);
        number(Squid.class, "lastTentacleAngle", entity -> ((Squid) entity).oldTentacleAngle);

        number(Chicken.class, "wingRotation", entity -> ((Chicken) entity).flap);
        // The legacy destPos reads flapSpeed; wingRotation and wingRotDelta read flap and
        // flapping.
        number(Chicken.class, "destPos", entity -> ((Chicken) entity).flapSpeed);
        number(Chicken.class, "oFlapSpeed", entity -> ((Chicken) entity).oFlapSpeed);
        number(Chicken.class, "oFlap", entity -> ((Chicken) entity).oFlap);
        number(Chicken.class, "wingRotDelta", entity -> ((Chicken) entity).flapping);
        // The only boolean field entry: it reads the chicken's isChickenJockey flag, so
        // expressions get a Boolean and no number reader.
        bool(Chicken.class, "chickenJockey", entity -> ((Chicken) entity).isChickenJockey);
    }
}
