// Stand-in for Minecraft's PictureInPictureRenderer: draws something of the GUI into its own texture; here the
// texture keeps the drawn vertices.
package net.minecraft.client.gui.render.pip;

import java.util.ArrayList;
import java.util.List;

public abstract class PictureInPictureRenderer implements AutoCloseable {
	public final List<float[]> texture = new ArrayList<>();

	@Override
	public void close() {
		texture.clear();
	}
}
