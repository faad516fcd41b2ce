package calnolor.mobends.core.supporters;

import javax.annotation.Nullable;

/// One drawn piece of an accessory: the bone it follows, its model and textures (asset file names).
public record AccessoryPart(@Nullable BindPoint bindPoint, @Nullable String modelPath,
        @Nullable String diffuseTexturePath, @Nullable String inkedTexturePath)
{
    public record BindPoint(String bone)
    {
    }
}
