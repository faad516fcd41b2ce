// Stand-in for GeckoLib's BakedGeoModel: the bone tree of a model.
package com.geckolib.cache.model;

import java.util.List;
import java.util.Optional;

public record BakedGeoModel(List<GeoBone> topLevelBones) {
	public Optional<GeoBone> getBone(String name) {
		for (GeoBone bone : topLevelBones) {
			Optional<GeoBone> found = bone.name().equals(name) ? Optional.of(bone) : new BakedGeoModel(bone.children()).getBone(name);
			if (found.isPresent()) return found;
		}
		return Optional.empty();
	}
}
