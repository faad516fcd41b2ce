package examples.mobends;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.geckolib.cache.model.BakedGeoModel;
import com.geckolib.cache.model.GeoBone;
import com.geckolib.renderer.GeoArmorRenderer;
import com.mojang.blaze3d.vertex.BufferBuilder;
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
	private GeckoArmour() {
	}

	/** geckolib: a chestplate and leggings shaped like the zombie's limbs, in GeckoLib's model space (y up from the feet, x mirrored). */
	static void wear() {
		GeoBone legs = new GeoBone("legs", null, new float[3], List.of());
		bone("right_leg", legs, 0, 0, 4, 12);
		bone("left_leg", legs, -4, 0, 4, 12);
		Item chestplate = item("geo_chestplate", new BakedGeoModel(List.of(bone("chest", null, -4, 12, 8, 12),
				bone("right_arm", null, 4, 12, 4, 12), bone("left_arm", null, -8, 12, 4, 12))));
		Item leggings = item("geo_leggings", new BakedGeoModel(List.of(legs)));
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

	private static Item item(String name, BakedGeoModel model) {
		Item item = new Item("example:" + name);
		BuiltInRegistries.ITEM.register(Identifier.fromNamespaceAndPath("example", name), item);
		GeoArmorRenderer.RENDERERS.put(item, new GeoArmorRenderer(model, Identifier.fromNamespaceAndPath("example", "textures/" + name + ".png")));
		return item;
	}

	/** Per frame: the GeckoLib pieces drawn, how far their corners are from the nearest corner of the bent zombie, and where the right leg piece's foot is. */
	static void print(FeatureRenderDispatcher features) {
		List<BufferBuilder.Vertex> body = new ArrayList<>();
		List<String> pieces = new ArrayList<>();
		features.buffers().forEach((type, buffer) -> {
			String texture = type.texture() == null ? "" : type.texture().getPath();
			if (texture.contains("zombie")) body.addAll(buffer.vertices());
			if (texture.contains("geo_")) pieces.add(texture);
		});
		for (String texture : pieces) {
			List<BufferBuilder.Vertex> drawn = features.buffers().entrySet().stream().filter(e -> e.getKey().texture() != null
					&& e.getKey().texture().getPath().equals(texture)).findFirst().orElseThrow().getValue().vertices();
			double off = drawn.stream().mapToDouble(v -> body.stream().mapToDouble(b -> Math.hypot(Math.hypot(b.x - v.x, b.y - v.y), b.z - v.z)).min().orElse(1)).max().orElse(0);
			StringBuilder line = new StringBuilder(String.format(Locale.ROOT, "  %s: %d vertices, corners at most %.4f blocks off the bent zombie's", texture, drawn.size(), off));
			if (texture.contains("leggings")) {
				// the right leg's cube comes first; its third face (vertices 8-11) is the foot
				float x = 0, y = 0, z = 0;
				for (BufferBuilder.Vertex v : drawn.subList(8, 12)) {
					x += v.x / 4;
					y += v.y / 4;
					z += v.z / 4;
				}
				line.append(String.format(Locale.ROOT, "; right foot at (%.2f, %.2f, %.2f)", x, y, z));
			}
			System.out.println(line);
		}
	}
}
