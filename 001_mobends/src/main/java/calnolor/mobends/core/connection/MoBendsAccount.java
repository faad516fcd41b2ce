package calnolor.mobends.core.connection;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import calnolor.mobends.MoBends;
import calnolor.mobends.core.util.ApiErrorException;
import calnolor.mobends.core.util.ConnectionHelper;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;

/// Owns this client's sessions against the Mo' Bends API.
///
/// Sessions live in `config/mobends/account.json`, one per Minecraft account, keyed by
/// the account's uuid without dashes, in lowercase.
public final class MoBendsAccount
{
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	/// Where the account file lives, once set up.
	private static @Nullable Path file;

	private static final Map<String, Session> sessions = new HashMap<>();

	private MoBendsAccount()
	{
	}

	/// One account's display name and session token. The token may be null.
	public record Session(String displayName, @Nullable String token)
	{
	}

	public static void init(Path configDir)
	{
		file = configDir.resolve("mobends").resolve("account.json");
		load();
	}

	/// The signed-in account, if any.
	public static @Nullable Session getCurrent()
	{
		return sessions.get(currentMinecraftUuid());
	}

	/// Records a session, overwriting whatever was kept for the current Minecraft
	/// account before.
	public static void signIn(String displayName, @Nullable String token)
	{
		sessions.put(currentMinecraftUuid(), new Session(displayName, token));
		save();
	}

	/// Forgets the session locally, and asks the API to revoke it in the background;
	/// a failed request is only logged.
	public static void logOut()
	{
		// Without a kept session there is nothing to save or revoke.
		Session session = sessions.remove(currentMinecraftUuid());
		if (session == null)
		{
			return;
		}
		save();

		if (session.token() == null)
		{
			return;
		}

		ConnectionHelper.runInBackground("account", () ->
		{
			try
			{
				// The token was read before removal, so the revoke still works after the local
				// session is gone.
				ConnectionHelper.sendAuthorized("DELETE", "/api/minecraft-link/session", session.token(), Void.class);
			}
			catch (IOException e)
			{
				MoBends.LOGGER.warn("Couldn't revoke the Mo' Bends session: {}", e.toString());
			}
		});
	}

	/// Lets the API check the token: 401 clears the account, and a changed display
	/// name replaces the kept one. Other failures keep the account. Runs in the
	/// background, and the caller hears a kept change through [onChange] on the
	/// render thread.
	public static void verify(Runnable onChange)
	{
		// Captured before the request so the result applies to the account that started the check,
		// even if the player switches accounts meanwhile.
		String minecraftUuid = currentMinecraftUuid();
		Session session = sessions.get(minecraftUuid);
		if (session == null || session.token() == null)
		{
			return;
		}

		ConnectionHelper.runInBackground("account", () ->
		{
			Session replacement;
			try
			{
				SessionResponse response = ConnectionHelper.sendAuthorized("GET",
						"/api/minecraft-link/session", session.token(), SessionResponse.class);
				String displayName = response != null && response.account != null
						? response.account.displayName
						: null;
				// A missing or unchanged name means nothing to keep, so onChange is not called.
				if (displayName == null || displayName.equals(session.displayName()))
				{
					return;
				}
				replacement = new Session(displayName, session.token());
			}
			catch (ApiErrorException e)
			{
				// Only 401 clears the account; other API errors keep it.
				if (e.getStatus() != 401)
				{
					MoBends.LOGGER.warn("Couldn't check the Mo' Bends session: {}", e.toString());
					return;
				}
				replacement = null;
			}
			catch (IOException | RuntimeException e)
			{
				MoBends.LOGGER.warn("Couldn't check the Mo' Bends session: {}", e.toString());
				return;
			}

			// The lambda needs an effectively final copy because replacement is assigned in
			// several branches.
			Session newSession = replacement;
			ConnectionHelper.onRenderThread(() ->
			{
				// The session may have changed while the request was in flight.
				if (sessions.get(minecraftUuid) != session)
				{
					return;
				}
				// A null replacement means the API answered 401, so the account is dropped.
				if (newSession == null)
				{
					sessions.remove(minecraftUuid);
				}
				else
				{
					sessions.put(minecraftUuid, newSession);
				}
				save();
				onChange.run();
			});
		});
	}

	private static String currentMinecraftUuid()
	{
		UUID id = Minecraft.getInstance().getUser().getProfileId();
		// For example, 123E4567-E89B-12D3-A456-426614174000 becomes
		// 123e4567e89b12d3a456426614174000.
		return id.toString().replace("-", "").toLowerCase(Locale.ROOT);
	}

	private static void load()
	{
		if (file == null || !Files.isRegularFile(file))
		{
			return;
		}

		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8))
		{
			AccountFile contents = GSON.fromJson(reader, AccountFile.class);
			// Clearing only after a successful parse means a malformed file leaves the current
			// sessions as they were.
			sessions.clear();
			if (contents != null && contents.sessions != null)
			{
				contents.sessions.forEach((uuid, session) ->
				{
					// Entries without a display name are dropped; a null token is allowed.
					if (uuid != null && session != null && session.displayName() != null)
					{
						sessions.put(uuid, session);
					}
				});
			}
		}
		catch (IOException | JsonParseException e)
		{
			MoBends.LOGGER.warn("Couldn't read {}: {}", file, e.toString());
		}
	}

	private static void save()
	{
		// Before init, changes stay in memory only.
		if (file == null)
		{
			return;
		}

		AccountFile contents = new AccountFile();
		contents.sessions = new HashMap<>(sessions);

		// Write to a temporary file, readable by its owner alone, and only swap it in
		// once it has been written in full. Filesystems without atomic moves fall back
		// to a plain replacing move.
		Path temporary = file.resolveSibling(file.getFileName() + ".tmp");
		try
		{
			Files.createDirectories(file.getParent());
			// createFile fails if the file already exists, for example one left by an interrupted
			// save.
			Files.deleteIfExists(temporary);
			createPrivately(temporary);
			try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8))
			{
				GSON.toJson(contents, writer);
			}
			try
			{
				Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING,
						StandardCopyOption.ATOMIC_MOVE);
			}
			catch (AtomicMoveNotSupportedException e)
			{
				// This replacing move can leave a partly moved file if it is interrupted.
				Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		catch (IOException e)
		{
			MoBends.LOGGER.warn("Couldn't save {}: {}", file, e.toString());
		}
	}

	/// Creates the temporary file open to its owner alone, where the filesystem
	/// allows it: the file holds the session tokens.
	private static void createPrivately(Path temporary) throws IOException
	{
		try
		{
			Files.createFile(temporary,
					PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
		}
		catch (UnsupportedOperationException e)
		{
			Files.createFile(temporary);
			File asFile = temporary.toFile();
			// Dropping everyone's access first, then granting the owner's, leaves the file
			// readable and writable by its owner alone.
			asFile.setReadable(false, false);
			asFile.setReadable(true, true);
			asFile.setWritable(false, false);
			asFile.setWritable(true, true);
		}
	}

	/// The shape of `account.json`: one session per Minecraft account.
	private static final class AccountFile
	{
		Map<String, Session> sessions;
	}

	/// The session endpoint's reply, reduced to what this file needs.
	private static final class SessionResponse
	{
		Account account;
	}

	private static final class Account
	{
		String displayName;
	}
}
