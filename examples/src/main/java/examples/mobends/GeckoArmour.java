package examples.mobends;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.geckolib.cache.model.BakedGeoModel;
import com.geckolib.cache.model.GeoBone;
import com.geckolib.renderer.GeoArmorRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A mod's GeckoLib armour worn by the spawned zombies (needs the GeckoLib stand-in on the class path). */
final class GeckoArmour {
	/** A chestplate and leggings shaped like the zombie's limbs, in GeckoLib's model space (y up from the feet, x mirrored). */
	static void wear() {
		GeoBone legs = new GeoBone("legs", null, new float[3], List.of());
		bone("right_leg", legs, 0, 0, 4, 12);
		bone("left_leg", legs, -4, 0, 4, 12);
		Item chestplate = item("geo_chestplate", bone("chest", null, -4, 12, 8, 12), bone("right_arm", null, 4, 12, 4, 12), bone("left_arm", null, -8, 12, 4, 12));
		Item leggings = item("geo_leggings", legs);
		for (Entity entity : Minecraft.getInstance().level.entitiesForRendering()) {
			if (entity instanceof Zombie zombie) {
				zombie.setItemSlot(EquipmentSlot.CHEST, new ItemStack(chestplate));
				zombie.setItemSlot(EquipmentSlot.LEGS, new ItemStack(leggings));
			}
		}
	}

	private static GeoBone bone(String name, GeoBone parent, float x, float y, float width, float height) {
		return new GeoBone(name, parent, new float[3], List.of(new ModelPart.Cube(0, 0, x, y, -2, width, height, 4, 0, false, 64, 64)));
	}

	private static Item item(String name, GeoBone... bones) {
		Item item = new Item("example:" + name);
		BuiltInRegistries.ITEM.register(Identifier.fromNamespaceAndPath("example", name), item);
		GeoArmorRenderer.RENDERERS.put(item, new GeoArmorRenderer(new BakedGeoModel(List.of(bones)), Identifier.fromNamespaceAndPath("example", "textures/" + name + ".png")));
		return item;
	}

	/** Per frame: how far the GeckoLib pieces' corners are from the nearest corner the bent zombie drew, and where the right leg piece's foot is. */
	static void print(FeatureRenderDispatcher features) {
		List<float[]> zombie = new ArrayList<>();
		features.buffers.forEach((type, buffer) -> {
			if (type.texture() != null && type.texture().getPath().contains("zombie")) zombie.addAll(buffer.vertices);
		});
		features.buffers.forEach((type, buffer) -> {
			if (type.texture() == null || !type.texture().getPath().contains("geo_")) return;
			double off = buffer.vertices.stream().mapToDouble(v -> zombie.stream()
					.mapToDouble(z -> Math.hypot(Math.hypot(z[0] - v[0], z[1] - v[1]), z[2] - v[2])).min().orElse(1)).max().orElse(0);
			String line = String.format(Locale.ROOT, "  %s: corners at most %.4f off the bent zombie's", type.texture().getPath(), off);
			if (type.texture().getPath().contains("leggings")) {
				// the right leg's cube comes first; its third face (vertices 8-11) is the foot
				float[] foot = new float[3];
				buffer.vertices.subList(8, 12).forEach(v -> { for (int i = 0; i < 3; i++) foot[i] += v[i] / 4; });
				line += String.format(Locale.ROOT, "; right foot at (%.2f, %.2f, %.2f)", foot[0], foot[1], foot[2]);
			}
			System.out.println(line);
		});
	}
}
