// Stand-in for GeckoLib's GeoRenderState: data kept on a render state by ticket (every entity render state is one).
package com.geckolib.renderer.base;

import java.util.Map;

import com.geckolib.constant.dataticket.DataTicket;
import javax.annotation.Nullable;

public interface GeoRenderState {
	Map<DataTicket<?>, Object> getDataMap();

	default <D> void addGeckolibData(DataTicket<D> ticket, D data) { getDataMap().put(ticket, data); }

	default boolean hasGeckolibData(DataTicket<?> ticket) { return getDataMap().containsKey(ticket); }

	@Nullable
	@SuppressWarnings("unchecked")
	default <D> D getGeckolibData(DataTicket<D> ticket) {
		return (D) getDataMap().get(ticket);
	}
}
