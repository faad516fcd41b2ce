// Stand-in for Minecraft's PlacedFeature: a placed-feature entry of a data pack, plain data.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record PlacedFeature(String feature) {
	public static final Codec<PlacedFeature> DIRECT_CODEC = RecordCodecBuilder.<PlacedFeature>mapCodec(instance -> instance.group(
			Codec.STRING.fieldOf("feature").forGetter(PlacedFeature::feature)
	).apply(instance, PlacedFeature::new)).codec();
}
