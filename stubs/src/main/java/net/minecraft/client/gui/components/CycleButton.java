// Stand-in for Minecraft's CycleButton (the on/off kind the parts build): shows "label: value" and flips when clicked.
package net.minecraft.client.gui.components;

import java.util.function.Function;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Holds only an on/off value, unlike Minecraft's, which cycles through any list of values; a click
 * flips it, rewrites the message as label, colon and On or Off, then calls the listener.
 */
public class CycleButton<T> extends AbstractWidget {
	private final Component label;
	private final OnValueChange<Boolean> onValueChange;
	private boolean value;

	private CycleButton(int x, int y, int width, int height, Component label, boolean value, OnValueChange<Boolean> onValueChange) {
		super(x, y, width, height, label);
		this.label = label;
		this.onValueChange = onValueChange;
		setValue(value);
	}

	public static Builder onOffBuilder(boolean initial) {
		return new Builder(initial);
	}

	private void setValue(boolean value) {
		this.value = value;
		setMessage(Component.literal(label.getString() + ": " + (value ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF).getString()));
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onClick(MouseButtonEvent event, boolean doubleClick) {
		setValue(!value);
		onValueChange.onValueChange((CycleButton<Boolean>) this, value);
	}

	public interface OnValueChange<T> {
		void onValueChange(CycleButton<T> button, T value);
	}

	public static final class Builder {
		private final boolean initial;

		private Builder(boolean initial) {
			this.initial = initial;
		}

		/** The stand-in shows no tooltips. */
		public Builder withTooltip(Function<Boolean, Tooltip> tooltip) {
			return this;
		}

		public CycleButton<Boolean> create(int x, int y, int width, int height, Component label, OnValueChange<Boolean> onValueChange) {
			return new CycleButton<>(x, y, width, height, label, initial, onValueChange);
		}
	}
}
