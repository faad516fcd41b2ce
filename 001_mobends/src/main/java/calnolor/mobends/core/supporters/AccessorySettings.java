package calnolor.mobends.core.supporters;

import javax.annotation.Nullable;

/// A player's state of one accessory, as the API tells it: owned (unlocked) or not, hidden by
/// its owner, and the chosen color, if any.
public record AccessorySettings(boolean unlocked, boolean hidden, @Nullable Integer color)
{
    /// What an accessory the API said nothing about counts as: locked.
    public static final AccessorySettings DEFAULT = new AccessorySettings(false, false, null);

    public boolean isShown()
    {
        return this.unlocked && !this.hidden;
    }

    public int colorOr(int fallback)
    {
        return this.color != null ? this.color : fallback;
    }
}
