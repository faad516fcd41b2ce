// Stand-in for authlib's session service: each join is kept as a file in the system's temp folder, where the API
// stand-in checks it, from this process or from its own.
package com.mojang.authlib.minecraft;

import com.mojang.authlib.exceptions.AuthenticationException;
import com.mojang.authlib.exceptions.AuthenticationUnavailableException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.UUID;

public class MinecraftSessionService {
	private static final Path JOINS = Path.of(System.getProperty("java.io.tmpdir"), "session-service-joins");

	public void joinServer(UUID profileId, String accessToken, String serverId) throws AuthenticationException {
		if (accessToken == null || accessToken.isEmpty()) throw new AuthenticationException("No access token");
		try {
			Files.createDirectories(JOINS);
			Files.writeString(file(serverId), profileId.toString());
		} catch (IOException e) {
			throw new AuthenticationUnavailableException(e.toString());
		}
	}

	public static boolean hasJoined(UUID profileId, String serverId) throws IOException {
		Path file = file(serverId);
		return Files.isRegularFile(file) && profileId.toString().equals(Files.readString(file));
	}

	private static Path file(String serverId) {
		return JOINS.resolve(HexFormat.of().formatHex(serverId.getBytes(StandardCharsets.UTF_8)));
	}
}
