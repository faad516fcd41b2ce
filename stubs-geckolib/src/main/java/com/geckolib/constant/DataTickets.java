// Stand-in for GeckoLib's DataTickets: the tickets of GeckoLib's own data.
package com.geckolib.constant;

import java.util.Map;

import com.geckolib.constant.dataticket.DataTicket;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;

public final class DataTickets {
	/** On an entity's render state: one render state per slot worn with GeckoLib armour. */
	public static final DataTicket<Map<EquipmentSlot, HumanoidRenderState>> PER_SLOT_RENDER_DATA = DataTicket.create("per_slot_render_data", Map.class);
}
