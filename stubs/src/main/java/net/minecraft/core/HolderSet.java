// Stand-in for Minecraft's HolderSet: a list of registry holders, either given directly or named by a tag.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
	List<Holder<T>> contents();

	/** The tag, for a set named by one. */
	Optional<TagKey<T>> unwrapKey();

	default boolean contains(Holder<T> holder) {
		return contents().contains(holder);
	}

	@Override
	default Iterator<Holder<T>> iterator() {
		return contents().iterator();
	}

	static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
		return new Direct<>(List.copyOf(holders));
	}

	record Direct<T>(List<Holder<T>> contents) implements HolderSet<T> {
		@Override
		public Optional<TagKey<T>> unwrapKey() {
			return Optional.empty();
		}
	}

	record Named<T>(TagKey<T> key, List<Holder<T>> contents) implements HolderSet<T> {
		@Override
		public Optional<TagKey<T>> unwrapKey() {
			return Optional.of(key);
		}
	}
}
