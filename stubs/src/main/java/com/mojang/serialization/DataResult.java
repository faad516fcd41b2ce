// Stand-in for DataFixerUpper's DataResult: a decoded or encoded value, or the error that stopped it.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
	private final R result;
	private final String error;

	private DataResult(R result, String error) {
		this.result = result;
		this.error = error;
	}

	public static <R> DataResult<R> success(R result) {
		return new DataResult<>(result, null);
	}

	public static <R> DataResult<R> error(Supplier<String> message) {
		// The message is built at once, where DataFixerUpper keeps the supplier for later; no
		// error here carries a partial result.
		return new DataResult<>(null, message.get());
	}

	public Optional<R> result() {
		return error == null ? Optional.ofNullable(result) : Optional.empty();
	}

	public Optional<String> error() {
		return Optional.ofNullable(error);
	}

	public boolean isError() {
		return error != null;
	}

	public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
		return error == null ? success(function.apply(result)) : new DataResult<>(null, error);
	}

	public <U> DataResult<U> flatMap(Function<? super R, DataResult<U>> function) {
		return error == null ? function.apply(result) : new DataResult<>(null, error);
	}

	public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
		if (error != null) throw exception.apply(error);
		return result;
	}

	public R getOrThrow() {
		return getOrThrow(IllegalStateException::new);
	}
}
