// Stand-in for authlib's session service: joins are kept in this process, where the API stand-in checks them.
package com.mojang.authlib.minecraft;

import com.mojang.authlib.exceptions.AuthenticationException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MinecraftSessionService {
	private static final Map<String, UUID> JOINS = new ConcurrentHashMap<>();

	public void joinServer(UUID profileId, String accessToken, String serverId) throws AuthenticationException {
		if (accessToken == null || accessToken.isEmpty()) throw new AuthenticationException("No access token");
		JOINS.put(serverId, profileId);
	}

	public static boolean hasJoined(UUID profileId, String serverId) {
		return profileId.equals(JOINS.get(serverId));
	}
}
