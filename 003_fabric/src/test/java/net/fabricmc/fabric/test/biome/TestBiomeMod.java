/*
 * Acts as a second mod whose entrypoint registers the modifier type test:add_then_fail, used by
 * the tests for failing modifiers and taken type ids. Its record decodes only a biome set and
 * joins the ADDITIONS phase. On every matched biome it adds test:ores to underground_ores through
 * the context and then throws.
 */
package net.fabricmc.fabric.test.biome;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.biome.v1.BiomeModificationContext;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.ModificationPhase;
import net.fabricmc.fabric.api.biome.v1.data.BiomeModifier;
import net.fabricmc.fabric.api.biome.v1.data.BiomeModifiers;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;

/** Another mod: registers "test:add_then_fail", which adds test:ores to its biomes and then throws. */
public class TestBiomeMod implements ModInitializer {
	@Override
	public void onInitialize() {
		// Runs during launch; calling it again with this id throws, which the tests rely on.
		BiomeModifiers.registerType(Identifier.fromNamespaceAndPath("test", "add_then_fail"), AddThenFail.CODEC);
	}

	record AddThenFail(HolderSet<Biome> biomes) implements BiomeModifier {
		static final MapCodec<AddThenFail> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
				RegistryCodecs.holderSet(Registries.BIOME).fieldOf("biomes").forGetter(AddThenFail::biomes)
		).apply(instance, AddThenFail::new));

		@Override
		public MapCodec<? extends BiomeModifier> codec() {
			return CODEC;
		}

		@Override
		public ModificationPhase getPhase() {
			return ModificationPhase.ADDITIONS;
		}

		@Override
		public boolean matches(BiomeSelectionContext context) {
			return biomes.contains(context.getBiomeHolder());
		}

		@Override
		public void modify(BiomeSelectionContext selection, BiomeModificationContext context) {
			context.getGenerationSettings().addFeature(GenerationStep.Decoration.UNDERGROUND_ORES,
					ResourceKey.create(Registries.PLACED_FEATURE, Identifier.fromNamespaceAndPath("test", "ores")));
			// Throws after the add, so the remaining modifiers for this biome are skipped. The
			// added ores stay, since the context is still applied afterwards.
			throw new IllegalStateException("test failure");
		}
	}
}
