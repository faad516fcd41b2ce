// Stand-in for Minecraft's Button: a widget that runs its action when clicked.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * A widget whose left click calls its OnPress with itself; the builder starts at 0, 0 and 150 by
 * 20.
 */
public abstract class Button extends AbstractWidget {
	public static final CreateNarration DEFAULT_NARRATION = Supplier::get;
	private final OnPress onPress;

	/**
	 * The narration argument is dropped here, whereas Minecraft keeps it to build the narrated
	 * message.
	 */
	protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
		super(x, y, width, height, message);
		this.onPress = onPress;
	}

	public static Builder builder(Component message, OnPress onPress) {
		return new Builder(message, onPress);
	}

	@Override
	protected void onClick(MouseButtonEvent event, boolean doubleClick) {
		onPress.onPress(this);
	}

	public interface OnPress {
		void onPress(Button button);
	}

	public interface CreateNarration {
		Component createNarrationMessage(Supplier<Component> message);
	}

	public static class Plain extends Button {
		public Plain(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
			super(x, y, width, height, message, onPress, narration);
		}
	}

	public static final class Builder {
		private final Component message;
		private final OnPress onPress;
		private int[] bounds = {0, 0, 150, 20};

		private Builder(Component message, OnPress onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public Builder bounds(int x, int y, int width, int height) {
			bounds = new int[] {x, y, width, height};
			return this;
		}

		public Button build() {
			return new Plain(bounds[0], bounds[1], bounds[2], bounds[3], message, onPress, DEFAULT_NARRATION);
		}
	}
}
