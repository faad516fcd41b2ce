// Stand-in for GeckoLib's DataTicket: the key of one kind of data kept on a render state.
package com.geckolib.constant.dataticket;

public record DataTicket<D>(String id, Class<?> objectType) {
	public static <D> DataTicket<D> create(String id, Class<? super D> objectType) {
		return new DataTicket<>(id, objectType);
	}
}
