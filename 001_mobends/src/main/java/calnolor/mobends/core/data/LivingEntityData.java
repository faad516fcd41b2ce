package calnolor.mobends.core.data;

import calnolor.mobends.standard.AttackActionType;
import calnolor.mobends.standard.UseActionType;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * What the mod keeps about one living entity between frames: the render
 * arguments of the last frame, its components, and the time it has seen.
 */
public class LivingEntityData<E extends LivingEntity>
{
    private final E entity;
    private final Map<String, EntityComponent> components = new LinkedHashMap<>();
    private final RemoteFlight remoteFlight = new RemoteFlight();
    /** The entity's ticks, partial tick included, at the last update; NaN before the first. */
    private float lastTicks = Float.NaN;
    /** The ticks between the last two updates, at most one. */
    protected float ticksPerFrame;

    public float headYaw;
    public float headPitch;
    public float limbSwing;
    public float limbSwingAmount;
    public float swingProgress;
    /** How the main-hand item attacks. */
    public AttackActionType attackAction = AttackActionType.PUNCH;
    /** How the item in use is used; NONE while none is. */
    public UseActionType useAction = UseActionType.NONE;

    public LivingEntityData(E entity)
    {
        this.entity = entity;
    }

    public E getEntity()
    {
        return entity;
    }

    /**
     * Called once, before the data is first used.
     */
    public void initialize()
    {
    }

    protected void addComponent(String name, EntityComponent component)
    {
        components.put(name, component);
    }

    /**
     * The component of that name when it is of that type, else {@code null}.
     */
    public <T> @Nullable T getComponent(String name, Class<T> type)
    {
        EntityComponent component = components.get(name);
        return type.isInstance(component) ? type.cast(component) : null;
    }

    /**
     * Advances the components by the time since the last update, read from the
     * entity's ticks at this partial tick.
     */
    public void update(float partialTicks)
    {
        float ticks = entity.tickCount + partialTicks;
        ticksPerFrame = Float.isNaN(lastTicks) ? 0 : Math.min(Math.max(0, ticks - lastTicks), 1);
        lastTicks = ticks;
        for (EntityComponent component : components.values())
            component.update(ticksPerFrame);
    }

    /**
     * Runs once a client tick.
     */
    public void updateClient()
    {
        if (entity instanceof RemotePlayer)
            remoteFlight.update(!entity.isPassenger(), !entity.onGround(), entity.getY() - entity.yo);
        for (EntityComponent component : components.values())
            component.updateClient();
    }

    /**
     * Whether this other player looks to be flying, judged from how it moves.
     */
    public boolean isFlyingRemotely()
    {
        return remoteFlight.isFlying();
    }
}
