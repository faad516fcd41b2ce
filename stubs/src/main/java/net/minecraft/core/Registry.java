// Stand-in for Minecraft's registry: entries by id in the order they were registered, and tags bound on load.
package net.minecraft.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import org.jspecify.annotations.Nullable;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public final class Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<Identifier, Holder.Reference<T>> entries = new LinkedHashMap<>();
	private final Map<TagKey<T>, HolderSet.Named<T>> tags = new HashMap<>();

	public Registry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	public ResourceKey<? extends Registry<T>> key() {
		return key;
	}

	/** Adds an entry; a null value is bound later through the returned holder. */
	public Holder.Reference<T> register(Identifier id, @Nullable T value) {
		Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
		entries.put(id, holder);
		return holder;
	}

	public Optional<Holder.Reference<T>> get(Identifier id) {
		return Optional.ofNullable(entries.get(id));
	}

	public boolean containsKey(Identifier id) {
		return entries.containsKey(id);
	}

	public Optional<T> getOptional(Identifier id) {
		return get(id).map(Holder::value);
	}

	public Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
		return get(key.location()).orElseThrow(() -> new IllegalStateException("Missing " + key.location() + " in " + this.key.location()));
	}

	public @Nullable Identifier getKey(T value) {
		return entries.values().stream().filter(h -> h.value() == value).findFirst().map(h -> h.key().location()).orElse(null);
	}

	/** The registry's own holder of value, or a direct holder when value is not registered. */
	public Holder<T> wrapAsHolder(T value) {
		Identifier id = getKey(value);
		return id != null ? entries.get(id) : Holder.direct(value);
	}

	public Collection<Holder.Reference<T>> listElements() {
		return entries.values();
	}

	public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
		return Optional.ofNullable(tags.get(tag));
	}

	/** Replaces all tags of this registry. */
	public void bindTags(Map<TagKey<T>, List<Holder<T>>> tags) {
		this.tags.clear();
		tags.forEach((tag, holders) -> this.tags.put(tag, new HolderSet.Named<>(tag, List.copyOf(holders))));
	}

	/** Reads and writes the registry's holder of an entry by its id. */
	public Codec<Holder<T>> holderByNameCodec() {
		return Identifier.CODEC.flatXmap(id -> get(id).<DataResult<Holder<T>>>map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown " + key.location() + ": " + id)),
				holder -> holder.unwrapKey().map(k -> DataResult.success(k.location())).orElseGet(() -> DataResult.error(() -> "Holder without a key: " + holder)));
	}

	public Codec<T> byNameCodec() {
		return holderByNameCodec().xmap(Holder::value, this::wrapAsHolder);
	}
}
