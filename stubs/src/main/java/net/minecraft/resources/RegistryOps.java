// Stand-in for Minecraft's RegistryOps: DynamicOps that also carry the registries entries are resolved against.
package net.minecraft.resources;

import java.util.List;
import java.util.Map;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.RegistryAccess;

public final class RegistryOps<T> implements DynamicOps<T> {
	private final DynamicOps<T> delegate;
	private final RegistryAccess registries;

	private RegistryOps(DynamicOps<T> delegate, RegistryAccess registries) {
		this.delegate = delegate;
		this.registries = registries;
	}

	public static <T> RegistryOps<T> create(DynamicOps<T> delegate, RegistryAccess registries) {
		return new RegistryOps<>(delegate, registries);
	}

	public RegistryAccess registries() {
		return registries;
	}

	@Override public T createString(String value) { return delegate.createString(value); }
	@Override public T createNumeric(Number value) { return delegate.createNumeric(value); }
	@Override public T createBoolean(boolean value) { return delegate.createBoolean(value); }
	@Override public T createList(List<T> values) { return delegate.createList(values); }
	@Override public T createMap(Map<String, T> values) { return delegate.createMap(values); }
	@Override public DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }
	@Override public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }
	@Override public DataResult<Boolean> getBooleanValue(T input) { return delegate.getBooleanValue(input); }
	@Override public DataResult<List<T>> getList(T input) { return delegate.getList(input); }
	@Override public DataResult<Map<String, T>> getMap(T input) { return delegate.getMap(input); }
}
