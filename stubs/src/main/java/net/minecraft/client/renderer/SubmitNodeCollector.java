// Stand-in for Minecraft's SubmitNodeCollector: keeps what renderers and layers submit in a frame, each with a copy
// of its pose, to be drawn later.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.item.ItemStack;

public class SubmitNodeCollector {
	public final List<ModelFeatureRenderer.Submit<?>> modelSubmits = new ArrayList<>();
	public final List<CustomGeometrySubmit> customGeometrySubmits = new ArrayList<>();
	/** Items are only kept, so a run can print where they would be drawn. */
	public final List<ItemSubmit> itemSubmits = new ArrayList<>();

	public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int light, int overlay, int color) {
		modelSubmits.add(new ModelFeatureRenderer.Submit<>(model, state, copy(poseStack), renderType, light, overlay, color));
	}

	public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
		customGeometrySubmits.add(new CustomGeometrySubmit(copy(poseStack), renderType, renderer));
	}

	public void submitItem(PoseStack poseStack, ItemStack stack, int light) {
		itemSubmits.add(new ItemSubmit(copy(poseStack), stack));
	}

	private static PoseStack copy(PoseStack poseStack) {
		PoseStack copy = new PoseStack();
		copy.last().pose().set(poseStack.last().pose());
		copy.last().normal().set(poseStack.last().normal());
		return copy;
	}

	@FunctionalInterface
	public interface CustomGeometryRenderer {
		void render(PoseStack.Pose pose, VertexConsumer buffer);
	}

	public record CustomGeometrySubmit(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
	}

	public record ItemSubmit(PoseStack poseStack, ItemStack stack) {
	}
}
