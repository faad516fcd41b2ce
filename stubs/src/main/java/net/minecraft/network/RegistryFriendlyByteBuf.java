// Stand-in for Minecraft's network buffer of play payloads: bytes written, then read back in the same order.
package net.minecraft.network;

import java.util.Arrays;

public class RegistryFriendlyByteBuf {
	private byte[] bytes = new byte[16];
	private int writerIndex;
	private int readerIndex;

	public RegistryFriendlyByteBuf writeBoolean(boolean value) {
		if (writerIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
		bytes[writerIndex++] = (byte) (value ? 1 : 0);
		return this;
	}

	public boolean readBoolean() {
		if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("No byte left to read at " + readerIndex);
		return bytes[readerIndex++] != 0;
	}
}
