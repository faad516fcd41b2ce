// Stand-in for GeckoLib's mixin that makes every entity render state a GeoRenderState.
package com.geckolib.mixin;

import java.util.HashMap;
import java.util.Map;

import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.renderer.base.GeoRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Mixed into EntityRenderState, so casting any entity render state to GeoRenderState reaches a
 * ticket map of its own.
 */
@Mixin(EntityRenderState.class)
public class EntityRenderStateMixin implements GeoRenderState {
	@Unique
	private final Map<DataTicket<?>, Object> geckolib$data = new HashMap<>();

	@Override
	public Map<DataTicket<?>, Object> getDataMap() {
		return geckolib$data;
	}
}
