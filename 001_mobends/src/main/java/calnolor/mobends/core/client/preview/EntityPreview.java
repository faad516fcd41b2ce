/*
 * Builds a small, turned preview of a defined living entity for a GUI and draws it, falling back
 * to a spawn egg icon or a grey question mark when the entity can't be made or drawn. The entity
 * is made lazily on the first draw, at the local player's position, and registered in
 * PreviewWorld, which keeps its selection and animation data. Until that first draw the entity is
 * null, so tick and swing do nothing. tick moves it forward along z while walking and feeds its
 * walk animation, swing state and PreviewWorld data. draw renders it through the entity render
 * dispatcher.
 */
package calnolor.mobends.core.client.preview;

import calnolor.mobends.MoBends;
import calnolor.mobends.core.client.definition.DefinedEntities;
import calnolor.mobends.core.data.LivingEntityData;
import calnolor.mobends.core.util.Draw;
import calnolor.mobends.core.util.Ids;
import calnolor.mobends.mixin.LivingEntityAccessor;
import calnolor.mobends.mixin.PlayerAccessor;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class EntityPreview {
    /**
     * Angles in degrees; drawEntity turns them into radians for both the rotation and the fit
     * calculation.
     */
    private static final float YAW = 35.0f;
    private static final float TILT = 20.0f;
    /**
     * Blocks added to z on each walking tick.
     */
    private static final double WALK_SPEED = 0.2;

    /* Null when there is no world to make the entity in; then only the fallback is drawn. */
    @Nullable
    private final PreviewWorld world;
    private final DefinedEntities.DefinedEntity defined;
    private final Consumer<LivingEntity> setUp;
    /**
     * Set on the first draw, so making the entity is tried only once, even when it fails.
     */
    private boolean made;
    @Nullable
    private LivingEntity entity;
    /**
     * The player's position when the entity was made; a resumed walk restarts here.
     */
    private Vec3 origin = Vec3.ZERO;
    /**
     * The walking flag from the previous tick, compared with the new one to spot a resumed walk.
     */
    private boolean walking;
    @Nullable
    private ItemStack fallbackIcon;

    /**
     * Uses a setUp that does nothing.
     */
    public EntityPreview(@Nullable PreviewWorld world, DefinedEntities.DefinedEntity defined) {
        this(world, defined, stand -> {
        });
    }

    /**
     * @param setUp runs once right after the entity is made and registered.
     */
    public EntityPreview(@Nullable PreviewWorld world, DefinedEntities.DefinedEntity defined, Consumer<LivingEntity> setUp) {
        this.world = world;
        this.defined = defined;
        this.setUp = setUp;
    }

    @Nullable
    public LivingEntity getEntity() {
        return this.entity;
    }

    /**
     * Advances the preview entity by one tick, optionally walking it forward.
     */
    public void tick(boolean walking) {
        if (this.entity == null) {
            return;
        }

        this.entity.tickCount++;

        // Resuming the walk starts again from the origin, with fresh animation data.
        if (walking && !this.walking && !this.entity.position().equals(this.origin)) {
            this.entity.setPos(this.origin);
            // Dropping the selection, data and factory makes them anew, so the walk animation
            // starts fresh.
            PreviewWorld.forget(this.entity);
        }

        this.walking = walking;

        // Copying the current position into the previous fields before moving means interpolation
        // covers only this tick's step.
        this.entity.xo = this.entity.xOld = this.entity.getX();
        this.entity.yo = this.entity.yOld = this.entity.getY();
        this.entity.zo = this.entity.zOld = this.entity.getZ();

        double distance = walking ? WALK_SPEED : 0;
        this.entity.setPos(this.entity.getX(), this.entity.getY(), this.entity.getZ() + distance);
        this.entity.setOnGround(true);

        // The walk speed is 0.2 × 4 = 0.8 while walking and 0 while standing, capped at 1. Babies
        // pass 3.0 as the last argument instead of 1.0.
        this.entity.walkAnimation.update(Math.min((float) distance * 4.0f, 1.0f), 0.4f, this.entity.isBaby() ? 3.0f : 1.0f);
        ((LivingEntityAccessor) this.entity).mobends$getSwingState().tick();

        // Player previews also tick their avatar state, with zero movement.
        if (this.entity instanceof AbstractClientPlayer player) {
            player.avatarState().tick(player.position(), Vec3.ZERO);
        }

        // This is null until PreviewWorld.getOrMakeData has made data for the entity, and again
        // after forget.
        var data = PreviewWorld.dataOf(this.entity);

        if (data != null) {
            data.updateClient();
        }
    }

    public void swing() {
        if (this.entity != null) {
            // The swing uses the attack animation of the item in the main hand.
            this.entity.swing(InteractionHand.MAIN_HAND, this.entity.getMainHandItem().getAttackAnimation(), false);
        }
    }

    public void draw(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom, int size, float partialTicks) {
        if (!this.made) {
            this.made = true;
            // With no world, nothing is made and the fallback is drawn.
            this.entity = this.world != null ? this.make(this.world) : null;

            if (this.entity == null) {
                // This may still be null when the type has no spawn egg; the question mark then
                // shows.
                this.fallbackIcon = spawnEggOf(this.defined);
            }
        }

        if (this.entity != null) {
            try {
                drawEntity(graphics, this.entity, left, top, right, bottom, size, partialTicks);
            } catch (Throwable e) {
                // Any failure while drawing, not only an exception, removes the entity, so the
                // error is logged once instead of on every frame.
                MoBends.LOGGER.warn("Unable to draw the preview of {}: {}", this.defined.key(), e.toString());
                // Drop the entity and show the fallback from now on.
                if (this.world != null) {
                    this.world.remove(this.entity);
                }
                this.entity = null;
                this.fallbackIcon = spawnEggOf(this.defined);
            }
        } else {
            // The fallback is centred in the given box.
            drawFallback(graphics, (left + right) / 2.0f, (top + bottom) / 2.0f, size);
        }
    }

    /**
     * Draws the entity turned and tilted, scaled so its rotated bounding box fits the given size.
     */
    private static void drawEntity(GuiGraphicsExtractor graphics, LivingEntity entity, int left, int top, int right, int bottom, int size, float partialTicks) {
        float yaw = (float) Math.toRadians(YAW);
        float tilt = (float) Math.toRadians(TILT);
        // This is the widest the footprint can look after turning by the yaw. At 35° it is cos 35°
        // + sin 35° ≈ 0.819 + 0.574 = 1.393.
        float spread = Math.abs((float) Math.cos(yaw)) + Math.abs((float) Math.sin(yaw));
        float width = entity.getBbWidth() * spread;
        // For example, a box 0.6 wide and 1.8 tall gives a width of 0.836 and a height of 1.8 ×
        // 0.940 + 0.836 × 0.342 ≈ 1.977. With a size of 50, the scale is about 25.3.
        float height = entity.getBbHeight() * (float) Math.cos(tilt) + width * (float) Math.sin(tilt);

        // The 0.1 floor keeps a zero-sized box from dividing by zero.
        float scale = size / Math.max(Math.max(width, height), 0.1f);

        LivingEntityData<LivingEntity> data = PreviewWorld.dataOf(entity);

        if (data != null) {
            // The data is updated with the partial tick before the render state is built from the
            // entity.
            data.update(partialTicks);
        }

        /* Turn the entity upright toward the viewer, then tilt and turn it. */
        Quaternionf rotation = new Quaternionf()
                .rotateZ(Mth.PI)
                .rotateY(Mth.PI)
                .rotateX(tilt)
                .rotateY(yaw);

        EntityRenderState state = Minecraft.getInstance().getEntityRenderDispatcher()
                .getRenderer(entity)
                .createRenderState(entity, partialTicks);

        // The preview has no shadow, outline or name tag.
        state.shadowPieces.clear();
        state.outlineColor = 0;
        state.nameTag = null;

        // Half the box height downward, turned by the same rotation, is the translation passed
        // with the state.
        Vector3f translation = rotation.transform(new Vector3f(0f, -entity.getBbHeight() / 2, 0f));
        graphics.entity(state, scale, translation, rotation, null, left, top, right, bottom);
    }

    private void drawFallback(GuiGraphicsExtractor graphics, float x, float y, int size) {
        Minecraft mc = Minecraft.getInstance();

        Draw.pushPose(graphics);
        Draw.translate(graphics, x, y);

        if (this.fallbackIcon != null) {
            // Item icons span 16 units, so scaling by size/16 and drawing at -8, -8 centres an
            // icon of the given size on x, y.
            Draw.scale(graphics, size / 16.0f);
            graphics.fakeItem(this.fallbackIcon, -8, -8);
        } else {
            Draw.scale(graphics, 2.0f);
            graphics.text(mc.font, "?", -mc.font.width("?") / 2, -4, 0xFF808080);
        }

        Draw.popPose(graphics);
    }

    @Nullable
    private LivingEntity make(PreviewWorld world) {
        // Both the client level and the local player are needed: the level to create the entity,
        // the player for its place and for player previews.
        ClientLevel level = Minecraft.getInstance().level;
        LocalPlayer player = Minecraft.getInstance().player;

        if (level == null || player == null) {
            return null;
        }

        try {
            LivingEntity made = this.construct(level, player);

            if (made == null) {
                MoBends.LOGGER.warn("Unable to preview {}: no entity of {} can be made.", this.defined.key(), this.defined.entityTypeId());
                return null;
            }

            /* Placed at the player with every rotation zeroed, and every
               "previous" field matching its current twin, so rendering at any
               partial tick interpolates nothing. */
            this.origin = player.position();
            // snapTo places the entity and zeroes its yaw and pitch.
            made.snapTo(this.origin.x, this.origin.y, this.origin.z, 0.0f, 0.0f);
            made.yHeadRotO = made.yHeadRot = 0.0f;
            made.yBodyRotO = made.yBodyRot = 0.0f;
            made.xo = made.xOld = made.getX();
            made.yo = made.yOld = made.getY();
            made.zo = made.zOld = made.getZ();
            made.setOnGround(true);
            // Registering gives the entity a negative id, and setUp runs only after that, so it
            // sees a registered entity.
            world.register(made, this.defined);
            this.setUp.accept(made);
            return made;
        } catch (Throwable e) {
            MoBends.LOGGER.warn("Unable to preview {}: {}", this.defined.key(), e.toString());
            return null;
        }
    }

    @Nullable
    private LivingEntity construct(ClientLevel level, LocalPlayer player) {
        Class<?> entityClass = this.defined.entityClass();

        // A definition whose class RemotePlayer can be assigned to, or the player type id, gives a
        // PreviewPlayer copied from the local player.
        if ((entityClass != null && entityClass.isAssignableFrom(RemotePlayer.class))
                || Ids.minecraft("player").equals(this.defined.entityTypeId())) {
            return new PreviewPlayer(level, player);
        }

        EntityType<?> type = entityTypeOf(this.defined);

        if (type == null) {
            return null;
        }

        Entity made = type.create(level, EntitySpawnReason.LOAD);

        // The result is null when the type makes no living entity or the definition does not
        // animate the one made.
        return made instanceof LivingEntity living && this.defined.animates(living) ? living : null;
    }

    @Nullable
    private static EntityType<?> entityTypeOf(DefinedEntities.DefinedEntity defined) {
        Identifier id = defined.entityTypeId();
        // An unset or unregistered id gives null.
        return id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
    }

    @Nullable
    private static ItemStack spawnEggOf(DefinedEntities.DefinedEntity defined) {
        EntityType<?> type = entityTypeOf(defined);
        return type == null ? null : SpawnEggItem.byId(type).map(ItemStack::new).orElse(null);
    }

    /**
     * A remote player sharing the local player's game profile.
     */
    private static class PreviewPlayer extends RemotePlayer {
        PreviewPlayer(ClientLevel level, Player source) {
            super(level, source.getGameProfile());

            // Copy the source player's model customisation, main arm and equipment.
            this.getEntityData().set(PlayerAccessor.mobends$getModeCustomisation(),
                    source.getEntityData().get(PlayerAccessor.mobends$getModeCustomisation()));
            this.setMainArm(source.getMainArm());

            for (EquipmentSlot slot : EquipmentSlot.values()) {
                // Each slot gets a copy, so changes to the preview's items leave the local
                // player's items alone.
                this.setItemSlot(slot, source.getItemBySlot(slot).copy());
            }
        }
    }
}
