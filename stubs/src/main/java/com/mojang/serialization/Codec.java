// Stand-in for DataFixerUpper's Codec: reads a value from, and writes it to, a serialized form given by DynamicOps.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
	Codec<String> STRING = new Codec<>() {
		@Override
		public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
			return ops.getStringValue(input);
		}

		@Override
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String input) {
			return DataResult.success(ops.createString(input));
		}
	};
	Codec<Boolean> BOOL = new Codec<>() {
		@Override
		public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
			return ops.getBooleanValue(input);
		}

		@Override
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean input) {
			return DataResult.success(ops.createBoolean(input));
		}
	};
	Codec<Number> NUMBER = new Codec<>() {
		@Override
		public <T> DataResult<Number> parse(DynamicOps<T> ops, T input) {
			return ops.getNumberValue(input);
		}

		@Override
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Number input) {
			return DataResult.success(ops.createNumeric(input));
		}
	};
	Codec<Integer> INT = NUMBER.xmap(Number::intValue, i -> i);
	Codec<Float> FLOAT = NUMBER.xmap(Number::floatValue, f -> f);

	<T> DataResult<A> parse(DynamicOps<T> ops, T input);

	<T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

	default <S> Codec<S> flatXmap(Function<? super A, DataResult<S>> to, Function<? super S, DataResult<A>> from) {
		Codec<A> self = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
				return self.parse(ops, input).flatMap(to);
			}

			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) {
				return from.apply(input).flatMap(a -> self.encodeStart(ops, a));
			}
		};
	}

	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
	}

	default Codec<List<A>> listOf() {
		Codec<A> self = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
				return ops.getList(input).flatMap(elements -> {
					List<A> list = new ArrayList<>();
					for (T element : elements) {
						DataResult<A> result = self.parse(ops, element);
						// Stops at the first element that fails and returns no list;
						// DataFixerUpper's list codec goes through every element and keeps the
						// ones that decoded as a partial result.
						if (result.isError()) return result.map(a -> null);
						list.add(result.getOrThrow());
					}
					return DataResult.success(list);
				});
			}

			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
				List<T> list = new ArrayList<>();
				for (A element : input) {
					DataResult<T> result = self.encodeStart(ops, element);
					if (result.isError()) return result;
					list.add(result.getOrThrow());
				}
				return DataResult.success(ops.createList(list));
			}
		};
	}

	/** An object whose keys are read by keyCodec from strings. */
	static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
		return new Codec<>() {
			@Override
			public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
				return ops.getMap(input).flatMap(entries -> {
					Map<K, V> map = new LinkedHashMap<>();
					for (Map.Entry<String, T> entry : entries.entrySet()) {
						DataResult<K> key = keyCodec.parse(ops, ops.createString(entry.getKey()));
						DataResult<V> value = key.flatMap(k -> elementCodec.parse(ops, entry.getValue()));
						// This also stops at the first failing entry and keeps none of the map,
						// where DataFixerUpper keeps the entries that decoded.
						if (value.isError()) return value.map(v -> null);
						map.put(key.getOrThrow(), value.getOrThrow());
					}
					return DataResult.success(map);
				});
			}

			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> input) {
				Map<String, T> map = new LinkedHashMap<>();
				for (Map.Entry<K, V> entry : input.entrySet()) {
					DataResult<String> key = keyCodec.encodeStart(ops, entry.getKey()).flatMap(ops::getStringValue);
					DataResult<T> value = key.flatMap(k -> elementCodec.encodeStart(ops, entry.getValue()));
					if (value.isError()) return value;
					map.put(key.getOrThrow(), value.getOrThrow());
				}
				return DataResult.success(ops.createMap(map));
			}
		};
	}

	default MapCodec<A> fieldOf(String name) {
		return field(name, null);
	}

	/** Reads defaultValue when the field is absent. */
	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		return field(name, defaultValue);
	}

	private MapCodec<A> field(String name, A defaultValue) {
		Codec<A> self = this;
		return new MapCodec<>() {
			@Override
			public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
				T value = input.get(name);
				if (value == null) {
					return defaultValue != null ? DataResult.success(defaultValue) : DataResult.error(() -> "Missing field \"" + name + "\"");
				}
				DataResult<A> result = self.parse(ops, value);
				return result.isError() ? DataResult.error(() -> "\"" + name + "\": " + result.error().orElseThrow()) : result;
			}

			@Override
			public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> output) {
				// The field is written even when it equals the default given to optionalFieldOf;
				// DataFixerUpper leaves such a field out.
				return self.encodeStart(ops, input).map(value -> {
					output.put(name, value);
					return output;
				});
			}
		};
	}

	/**
	 * An object whose "type" field, read by this codec, chooses the map codec of its other fields.
	 */
	default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
		MapCodec<A> typeField = fieldOf("type");
		return new MapCodec<E>() {
			@Override
			public <T> DataResult<E> decode(DynamicOps<T> ops, Map<String, T> input) {
				return typeField.decode(ops, input).flatMap(a -> codec.apply(a).decode(ops, input).map(e -> e));
			}

			@Override
			@SuppressWarnings("unchecked")
			public <T> DataResult<Map<String, T>> encode(E input, DynamicOps<T> ops, Map<String, T> output) {
				A a = type.apply(input);
				return typeField.encode(a, ops, output).flatMap(map -> ((MapCodec<E>) codec.apply(a)).encode(input, ops, map));
			}
		}.codec();
	}
}
