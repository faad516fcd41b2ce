package calnolor.mobends.core.vanilla;

/** Exposes the player model's arm variant. */
public interface PlayerModelParts
{
    /** Whether the player model uses slim arms. */
    boolean mobends$isSlim();
}
