// Stand-in for Minecraft's MobCategory: the spawn category of an entity type, read by its lower-case name.
package net.minecraft.world.entity;

import java.util.Locale;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

public enum MobCategory implements StringRepresentable {
	MONSTER,
	CREATURE,
	AMBIENT,
	MISC;

	public static final Codec<MobCategory> CODEC = StringRepresentable.fromEnum(MobCategory::values);

	@Override
	public String getSerializedName() {
		return name().toLowerCase(Locale.ROOT);
	}
}
