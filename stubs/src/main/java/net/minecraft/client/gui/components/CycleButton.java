// Stand-in for Minecraft's CycleButton: shows "label: value" and steps to the next value when clicked.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
	private final Component label;
	private final List<T> values;
	private final Function<T, Component> toText;
	private final Function<T, Tooltip> tooltip;
	private final OnValueChange<T> onValueChange;
	private T value;

	private CycleButton(int x, int y, int width, int height, Component label, Builder<T> builder, OnValueChange<T> onValueChange) {
		super(x, y, width, height, label);
		this.label = label;
		this.values = builder.values;
		this.toText = builder.toText;
		this.tooltip = builder.tooltip;
		this.onValueChange = onValueChange;
		setValue(builder.initial);
	}

	public static Builder<Boolean> onOffBuilder(boolean initial) {
		return new Builder<>(List.of(true, false), on -> on ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF, initial);
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
		setMessage(Component.literal(label.getString() + ": " + toText.apply(value).getString()));
		setTooltip(tooltip.apply(value));
	}

	@Override
	protected void onClick(MouseButtonEvent event, boolean doubleClick) {
		setValue(values.get((values.indexOf(value) + 1) % values.size()));
		onValueChange.onValueChange(this, value);
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		extractButton(graphics, getMessage().getString());
	}

	public interface OnValueChange<T> {
		void onValueChange(CycleButton<T> button, T value);
	}

	public static final class Builder<T> {
		private final List<T> values;
		private final Function<T, Component> toText;
		private final T initial;
		private Function<T, Tooltip> tooltip = value -> null;

		private Builder(List<T> values, Function<T, Component> toText, T initial) {
			this.values = values;
			this.toText = toText;
			this.initial = initial;
		}

		public Builder<T> withTooltip(Function<T, Tooltip> tooltip) {
			this.tooltip = tooltip;
			return this;
		}

		public CycleButton<T> create(int x, int y, int width, int height, Component label, OnValueChange<T> onValueChange) {
			return new CycleButton<>(x, y, width, height, label, this, onValueChange);
		}
	}
}
