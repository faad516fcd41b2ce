package calnolor.mobends.core.data;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.world.entity.player.Player;

public class RemoteFlight
{
    /**
     * How many ticks the vertical motion will be analyzed for.
     */
    private static final int WINDOW = 4;
    /**
     * How much the vertical motion can vary within the
     * averaging window without breaking the measurement.
     */
    private static final double STEADY = 0.1;
    /**
     * The change in vertical motion across the window must be
     * below this value to count as falling.
     */
    private static final double FALLING = -0.2;
    /**
     * Vertical motion below this value counts as plummeting
     * rather than flying.
     */
    private static final double FASTER_THAN_FLIGHT = -2.0;
    /**
     * Measured flight patterns need to persist at least this long
     * before trying to start a flight animation, to prevent twiching
     * from occuring whenever characters hit a bump in the ground.
     */
    private static final int TICKS_TO_START = 4;
    /**
     * Measured flight patterns need to stop for at least this long
     * before succesfully stopping a flight animation, to prevent
     * twitching from occuring when whenever characters fall off
     * terrain.
     */
    private static final int TICKS_TO_STOP = 12;

    /**
     * The local abilities flag decides first; only remote players fall back to the motion-based
     * estimate.
     */
    public static boolean isFlying(Player entity) {
        if (entity.getAbilities().flying)  return true;
        if (!(entity instanceof RemotePlayer))  return false;
        final LivingEntityData<?> ed = EntityDatabase.instance.get(entity);
        // An entry that belongs to a different entity instance is ignored.
        if (ed == null || ed.getEntity() != entity)  return false;
        return ed.isFlyingRemotely();
    }

    /**
     * A ring buffer of the last few ticks of vertical motion.
     */
    private final double[] motionY = new double[WINDOW];
    /**
     * The number of ticks measured since the player last became
     * able to fly while airborne.
     */
    private int ticks;
    /**
     * The total number of recent ticks in which the player has
     * maintained a steady Y velocity above FASTER_THAN_FLIGHT.
     */
    private int steadyTicks;
    /**
     * The total number of recent ticks in which the player has
     * been falling at more than FALLING.
     */
    private int fallingTicks;
    /**
     * Has flying been determined to be true?
     */
    private boolean flying;

    /**
     * Measures the current vertical motion for evaluation to
     * determine if we are flying.
     * @param canFly whether the player is allowed to fly
     * @param airborne whether the player is in the air
     * @param motionY the current vertical motion
     */
    public void update(boolean canFly, boolean airborne, double motionY) {
        // The buffer is not cleared, but resetting ticks makes the next WINDOW writes refill it
        // before any comparison.
        if (!canFly || !airborne) {
            // Reset the measurement
            this.fallingTicks = 0;
            this.steadyTicks = 0;
            this.ticks = 0;
            this.flying = false;
        } else {

            // Save old motion for comparison and then overwrite it
            final double oldMotion = this.motionY[this.ticks % WINDOW];
            // Before this write, the slot holds the motion from WINDOW ticks ago, e.g. at ticks 5
            // it holds the value written at ticks 1.
            this.motionY[this.ticks % WINDOW] = motionY;
            ++this.ticks;

            // Make sure we measure the motion before attempting to
            // determine anything about it
            if (this.ticks <= WINDOW)  return;

            // Check for steady flight, or just plummeting
            final double netMotionY = motionY - oldMotion;
            // Net motion spans the window, e.g. -0.5 now against -0.2 earlier gives -0.3, below
            // FALLING.
            final boolean plummeting = motionY < FASTER_THAN_FLIGHT;
            // Both counters reset on any miss, so they count consecutive ticks only.
            this.steadyTicks = Math.abs(netMotionY) < STEADY && !plummeting
                    ? this.steadyTicks + 1
                    : 0;
            this.fallingTicks = netMotionY < FALLING || plummeting
                    ? this.fallingTicks + 1
                    : 0;

            // If the player wasn't flying previously
            if (!this.flying) {
                // Different start and stop thresholds keep the state from flipping; the earliest
                // start is the eighth airborne tick.
                if (this.steadyTicks >= TICKS_TO_START)  this.flying = true;
            } else {
                if (this.fallingTicks >= TICKS_TO_STOP)  this.flying = false;
            }
        }
    }

    public boolean isFlying()
    {
        return this.flying;
    }
}
