// Stand-in for Minecraft's RegistryCodecs: holder sets read as an id, a "#tag" or a list of ids of a registry.
package net.minecraft.core.registries.codec;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public final class RegistryCodecs {
	private RegistryCodecs() {
	}

	/** Decoding resolves against the registries of a RegistryOps; encoding writes ids. */
	public static <E> Codec<HolderSet<E>> holderSet(ResourceKey<? extends Registry<E>> key) {
		return new Codec<>() {
			@Override
			public <T> DataResult<HolderSet<E>> parse(DynamicOps<T> ops, T input) {
				if (!(ops instanceof RegistryOps<T> registryOps)) return DataResult.error(() -> "No registries to resolve " + key.location() + " against");
				Registry<E> registry = registryOps.registries().lookupOrThrow(key);
				String text = ops.getStringValue(input).result().orElse(null);
				if (text != null && text.startsWith("#")) {
					return Identifier.CODEC.parse(ops, ops.createString(text.substring(1))).flatMap(id -> registry.get(new TagKey<>(key, id))
							.<DataResult<HolderSet<E>>>map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown tag " + text + " of " + key.location())));
				}
				Codec<Holder<E>> holder = registry.holderByNameCodec();
				return text != null ? holder.parse(ops, input).map(h -> HolderSet.direct(List.of(h))) : holder.listOf().parse(ops, input).map(HolderSet::direct);
			}

			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, HolderSet<E> input) {
				if (input.unwrapKey().isPresent()) return DataResult.success(ops.createString("#" + input.unwrapKey().get().location()));
				return new Registry<>(key).holderByNameCodec().listOf().encodeStart(ops, input.contents());
			}
		};
	}
}
