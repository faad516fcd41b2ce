package net.fabricmc.fabric.impl.biome.modification;

import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.data.BiomeModifier;
import net.fabricmc.fabric.api.biome.v1.data.BiomeModifiers;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;

/**
 * Applies the data-driven biome modifiers once the server's registries are loaded (see MinecraftServerMixin).
 */
public final class BiomeModificationImpl {
	private static final Logger LOGGER = LoggerFactory.getLogger(BiomeModificationImpl.class);

	private BiomeModificationImpl() {
	}

	/**
	 * Every biome goes through the modifiers phase by phase, and within a phase in the order of
	 * their ids: {@code matches}, then {@code modify}. A modifier that throws stops the rest of that
	 * biome's modification; the changes made before it stay.
	 */
	public static void finalizeWorldGen(RegistryAccess registries) {
		List<Holder.Reference<BiomeModifier>> modifiers = registries.lookupOrThrow(BiomeModifiers.REGISTRY_KEY).listElements().stream()
				.sorted(Comparator.comparing((Holder.Reference<BiomeModifier> modifier) -> modifier.value().getPhase())
						.thenComparing(modifier -> modifier.key().location().toString()))
				.toList();

		for (Holder.Reference<Biome> biome : registries.lookupOrThrow(Registries.BIOME).listElements()) {
			BiomeSelectionContext selection = () -> biome;
			BiomeModificationContextImpl context = new BiomeModificationContextImpl(registries, biome.value());

			for (Holder.Reference<BiomeModifier> modifier : modifiers) {
				try {
					if (modifier.value().matches(selection)) {
						modifier.value().modify(selection, context);
					}
				} catch (RuntimeException e) {
					LOGGER.error("Biome modifier {} failed on biome {}; the rest of this biome's modification is skipped", modifier.key().location(), biome.key().location(), e);
					break;
				}
			}

			context.apply();
		}
	}
}
