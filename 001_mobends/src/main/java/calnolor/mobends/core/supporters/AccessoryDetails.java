package calnolor.mobends.core.supporters;

import java.util.List;

import javax.annotation.Nullable;

/// How an accessory is presented and drawn, as the API describes it.
public record AccessoryDetails(String displayName, @Nullable Integer defaultColor, List<AccessoryPart> parts)
{
    public AccessoryDetails
    {
        parts = parts == null ? List.of() : parts;
    }

    public int defaultColorOrWhite()
    {
        return this.defaultColor != null ? this.defaultColor : 0xFFFFFF;
    }
}
