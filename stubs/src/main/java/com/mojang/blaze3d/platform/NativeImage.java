// Stand-in for Blaze3D's NativeImage: a decoded png, its size and pixels.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
	private final BufferedImage image;

	private NativeImage(BufferedImage image) {
		this.image = image;
	}

	public static NativeImage read(InputStream in) throws IOException {
		BufferedImage image = ImageIO.read(in);
		if (image == null) throw new IOException("Not an image");
		return new NativeImage(image);
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	/**
	 * Closing frees nothing here, unlike Minecraft, whose NativeImage releases its native pixel
	 * memory.
	 */
	@Override
	public void close() {
	}
}
