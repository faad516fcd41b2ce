// Stand-in for DataFixerUpper's DynamicOps: how codecs build and read one serialized form (JSON through JsonOps).
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
	T createString(String value);

	T createNumeric(Number value);

	T createBoolean(boolean value);

	T createList(List<T> values);

	T createMap(Map<String, T> values);

	DataResult<String> getStringValue(T input);

	DataResult<Number> getNumberValue(T input);

	DataResult<Boolean> getBooleanValue(T input);

	DataResult<List<T>> getList(T input);

	/** The entries of an object in their order. */
	DataResult<Map<String, T>> getMap(T input);
}
