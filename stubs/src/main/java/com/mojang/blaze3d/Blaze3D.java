// Stand-in for Blaze3D's openUri: keeps each URI the game would open in the browser.
package com.mojang.blaze3d;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Blaze3D {
	public static final List<URI> OPENED = new CopyOnWriteArrayList<>();

	private Blaze3D() {
	}

	public static void openUri(URI uri) {
		OPENED.add(uri);
	}
}
