package calnolor.mobends.core.connection;

import com.google.gson.JsonObject;
import com.mojang.authlib.exceptions.AuthenticationException;
import com.mojang.authlib.exceptions.AuthenticationUnavailableException;

import calnolor.mobends.MoBends;
import calnolor.mobends.core.supporters.SupporterContent;
import calnolor.mobends.core.util.ApiErrorException;
import calnolor.mobends.core.util.ConnectionHelper;

import java.io.IOException;
import java.util.Locale;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;

/// The Minecraft account link: the API hands out a server id for a claim code ([#start]), the
/// client joins that server id through the session service and then confirms the code ([#confirm]).
public final class MinecraftLink {

    private MinecraftLink() {
    }

    /// A started handshake: the claim code, the server id to join and the account's display name.
    public record Start(String code, String serverId, String displayName) {
    }

    /// A confirmed link.
    public record Result(String uuid, String username, String displayName) {
    }

    /// Why a link step failed; API error codes map to their own entries.
    public enum Failure {
        UNKNOWN_CODE, UNKNOWN_CODE_CONFIRMING, NOT_STARTED, INVALID_REQUEST, JOIN_NOT_VERIFIED, SESSION_SERVER_ERROR, API, CONNECTION, SESSION, MOJANG_UNAVAILABLE;

        /// The GUI line for this outcome, under mobends.gui.link.error.
        public String translationKey() {
            // The key is built from the constant's name, so renaming a constant needs a matching
            // translation entry.
            return "mobends.gui.link.error." + this.name().toLowerCase(Locale.ROOT);
        }

        /// True when the claim code is no longer known to the API.
        public boolean codeSpent() {
            return this == UNKNOWN_CODE || this == UNKNOWN_CODE_CONFIRMING;
        }

        static Failure of(Exception cause, boolean confirming) {
            // AuthenticationUnavailableException is a subclass of AuthenticationException, so it
            // must be tested first.
            if (cause instanceof AuthenticationUnavailableException) {
                return MOJANG_UNAVAILABLE;
            }
            if (cause instanceof AuthenticationException) {
                return SESSION;
            }
            if (cause instanceof ApiErrorException api) {
                String error = api.getError();
                // An API error with no code maps to API, the same as an unrecognized code.
                if (error == null) {
                    return API;
                }
                return switch (error) {
                    // The same API error gets its own entry when it comes back from /confirm.
                    case "unknown_code" -> confirming ? UNKNOWN_CODE_CONFIRMING : UNKNOWN_CODE;
                    case "not_started" -> NOT_STARTED;
                    case "invalid_request" -> INVALID_REQUEST;
                    case "join_not_verified" -> JOIN_NOT_VERIFIED;
                    case "session_server_error" -> SESSION_SERVER_ERROR;
                    default -> API;
                };
            }
            // Any other exception maps to CONNECTION, including the IOExceptions thrown for
            // incomplete responses.
            return CONNECTION;
        }
    }

    /// Exchanges a claim code for the server id to join; the result or failure is delivered on the
    /// render thread.
    public static void start(String code, Consumer<Start> onStarted, Consumer<Failure> onFailed) {
        ConnectionHelper.runInBackground("account link", () -> {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("code", code);
                StartResponse response = ConnectionHelper.post("/api/minecraft-link/start", body, StartResponse.class);
                // Every field the Start record needs is checked here, so onStarted never receives
                // a null.
                if (response == null || response.serverId == null || response.account == null || response.account.displayName == null) {
                    throw new IOException("The API responded to /start without a server id or an account");
                }
                Start started = new Start(code, response.serverId, response.account.displayName);
                ConnectionHelper.onRenderThread(() -> onStarted.accept(started));
            } catch (IOException | RuntimeException e) {
                fail(e, false, onFailed);
            }
        });
    }

    /// Joins the started handshake's server id through the session service, then confirms the code
    /// with the API and signs in; the result or failure is delivered on the render thread.
    public static void confirm(Start start, Consumer<Result> onLinked, Consumer<Failure> onFailed) {
        // Minecraft and the user are read on the calling thread, before the work moves to the
        // background.
        Minecraft mc = Minecraft.getInstance();
        User user = mc.getUser();
        ConnectionHelper.runInBackground("account link", () -> {
            try {
                // The session-service join must succeed before the code is confirmed; if it
                // throws, /confirm is never posted.
                mc.services().sessionService().joinServer(user.getProfileId(), user.getAccessToken(), start.serverId());
                JsonObject body = new JsonObject();
                body.addProperty("code", start.code());
                body.addProperty("username", user.getName());
                ConfirmResponse response = ConnectionHelper.post("/api/minecraft-link/confirm", body, ConfirmResponse.class);
                if (response == null || response.username == null) {
                    throw new IOException("The API responded to /confirm without a username");
                }
                // Falls back to the name /start returned when /confirm carries no account name.
                String displayName = response.account != null && response.account.displayName != null
                        ? response.account.displayName : start.displayName();
                Result result = new Result(response.uuid, response.username, displayName);
                ConnectionHelper.onRenderThread(() -> {
                    // The token may be null. Sign-in and forgetPlayer run before onLinked, all on
                    // the render thread.
                    MoBendsAccount.signIn(displayName, response.token);
                    SupporterContent.forgetPlayer(user.getName());
                    onLinked.accept(result);
                });
            } catch (AuthenticationException | IOException | RuntimeException e) {
                fail(e, true, onFailed);
            }
        });
    }

    private static void fail(Exception e, boolean confirming, Consumer<Failure> onFailed) {
        // Only the exception's string is logged, without its stack trace.
        MoBends.LOGGER.warn("Couldn't link the Minecraft account: {}", e.toString());
        // The failure is mapped on the worker thread; only the callback moves to the render
        // thread.
        Failure failure = Failure.of(e, confirming);
        ConnectionHelper.onRenderThread(() -> onFailed.accept(failure));
    }

    private static final class StartResponse {
        String serverId;
        Account account;
    }

    private static final class ConfirmResponse {
        String uuid;
        String username;
        @Nullable String token;
        @Nullable Account account;
    }

    private static final class Account {
        String displayName;
    }
}
