/*
 * Checks MinecraftLink's link steps and MoBendsAccount's session handling against data that
 * ApiFixture serves. start and confirm report either a result or a Failure through two callbacks.
 * await hands the same AtomicReference setter to both, pumps until something arrives and returns
 * it, so each call reads as a plain value. The tests cover verifying and logging out a stored
 * session, the Failure that each error reply maps to, and Failure.of for causes that are not
 * replies.
 */
package calnolor.mobends.core.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calnolor.mobends.core.connection.MinecraftLink.Failure;
import calnolor.mobends.core.connection.MinecraftLink.Start;
import calnolor.mobends.core.util.ApiErrorException;
import calnolor.mobends.core.util.ApiFixture;

import com.mojang.authlib.exceptions.AuthenticationException;
import com.mojang.authlib.exceptions.AuthenticationUnavailableException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MinecraftLinkTest
{
    /**
     * Waits until the reference is non-null, so it suits only requests whose callbacks deliver a
     * non-null value.
     */
    private static Object await(Consumer<AtomicReference<Object>> request) throws InterruptedException
    {
        AtomicReference<Object> out = new AtomicReference<>();
        request.accept(out);
        ApiFixture.pump(() -> out.get() != null);
        return out.get();
    }

    private static Object start(String code) throws InterruptedException
    {
        // Success and failure both set the same reference, so the caller gets a Start or a Failure
        // and tells them apart by type.
        return await(out -> MinecraftLink.start(code, out::set, out::set));
    }

    private static Object confirm(Start start) throws InterruptedException
    {
        return await(out -> MinecraftLink.confirm(start, out::set, out::set));
    }

    @Test
    void aLinkedSessionIsVerifiedThenLoggedOut(@TempDir Path dir) throws Exception
    {
        ApiFixture api = new ApiFixture(dir);
        String token = "0123456789abcdef0123456789abcdef";
        // The account was renamed on the API's side since it was linked as Alex.
        api.data("sessions/" + token + ".json", "{\"username\": \"Player\", \"account\": {\"displayName\": \"Alexandra\"}}");
        Path session = api.data.resolve("sessions/" + token + ".json");
        // Signing in stores the token in account.json under the config folder.
        MoBendsAccount.signIn("Alex", token);
        assertTrue(Files.readString(api.config.resolve("mobends/account.json")).contains(token));

        AtomicBoolean changed = new AtomicBoolean();
        // The callback marks that verification changed the account; afterwards the name is the
        // API's Alexandra rather than the Alex it signed in with.
        MoBendsAccount.verify(() -> changed.set(true));
        ApiFixture.pump(changed::get);
        assertEquals("Alexandra", MoBendsAccount.getCurrent().displayName());

        MoBendsAccount.logOut();
        // Logging out removes the session file on the API's side after the call returns, and the
        // current account is null afterwards.
        ApiFixture.pump(() -> !Files.exists(session));
        assertNull(MoBendsAccount.getCurrent());
        api.server.stop(0);
    }

    @Test
    void errorRepliesMapToTheirFailures(@TempDir Path dir) throws Exception
    {
        ApiFixture api = new ApiFixture(dir);
        api.data("codes/ABCD-EFGH.json", "{\"displayName\": \"Alex\"}");

        // An empty code is refused as an invalid request and an unknown code as UNKNOWN_CODE;
        // confirming a code that was never started gives NOT_STARTED.
        assertEquals(Failure.INVALID_REQUEST, start(""));
        assertEquals(Failure.UNKNOWN_CODE, start("WXYZ-0000"));
        assertEquals(Failure.NOT_STARTED, confirm(new Start("ABCD-EFGH", "0", "Alex")));
        Start started = (Start) start("ABCD-EFGH");
        // A Start that differs from the real one only in its second field fails the join check.
        assertEquals(Failure.JOIN_NOT_VERIFIED, confirm(new Start("ABCD-EFGH", "another server", "Alex")));
        // The first confirm of the real Start uses up the code, so confirming it again reports
        // UNKNOWN_CODE_CONFIRMING.
        confirm(started);
        assertEquals(Failure.UNKNOWN_CODE_CONFIRMING, confirm(started));

        api.server.stop(0);
        // With the server stopped, the request cannot connect, which maps to CONNECTION.
        assertEquals(Failure.CONNECTION, start("ABCD-EFGH"));
    }

    @Test
    void otherCausesMapByKind()
    {
        // Failure.of maps by exception and flag: a 502 session_server_error with true gives
        // SESSION_SERVER_ERROR, and a 500 with false gives API. The two authlib exceptions give
        // SESSION and MOJANG_UNAVAILABLE.
        assertEquals(Failure.SESSION_SERVER_ERROR, Failure.of(new ApiErrorException(502, "session_server_error"), true));
        assertEquals(Failure.API, Failure.of(new ApiErrorException(500, "server_error"), false));
        assertEquals(Failure.SESSION, Failure.of(new AuthenticationException("refused"), true));
        assertEquals(Failure.MOJANG_UNAVAILABLE, Failure.of(new AuthenticationUnavailableException("down"), true));
    }
}
