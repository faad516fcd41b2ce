/*
 * WebLink entries read their target from the API's static-api.json and open it through Blaze3D,
 * which records each opened URI in OPENED. An https entry is opened as given, while an http entry
 * or a document that cannot be read leads to the fallback address.
 */
package calnolor.mobends.core.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import calnolor.mobends.core.util.ApiFixture;

import com.mojang.blaze3d.Blaze3D;

import java.net.URI;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebLinkTest
{
    @Test
    void opensTheDocumentsHttpsEntriesAndTheFallbackForOthers(@TempDir Path dir) throws Exception
    {
        ApiFixture api = new ApiFixture(dir);
        api.data("static-api.json", "{\"supportUrl\": \"https://support.example/\", \"accountUrl\": \"http://account.example/\"}");
        // OPENED is static and shared between tests, so it is emptied first; each open completes
        // later, hence the pump until the next URI arrives.
        Blaze3D.OPENED.clear();
        WebLink.SUPPORT.open();
        ApiFixture.pump(() -> Blaze3D.OPENED.size() == 1);
        WebLink.ACCOUNT.open();
        ApiFixture.pump(() -> Blaze3D.OPENED.size() == 2);
        assertEquals(List.of(URI.create("https://support.example/"), URI.create("https://modproject.example")), Blaze3D.OPENED);
        api.server.stop(0);
    }

    @Test
    void opensTheFallbackWhenTheDocumentCantBeRead() throws Exception
    {
        // No ApiFixture is set up here, so the document cannot be fetched.
        Blaze3D.OPENED.clear();
        WebLink.SUPPORT.open();
        ApiFixture.pump(() -> !Blaze3D.OPENED.isEmpty());
        assertEquals(URI.create("https://modproject.example"), Blaze3D.OPENED.get(0));
    }
}
