package calnolor.mobends.core.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import calnolor.mobends.core.util.ApiFixture;

import com.mojang.blaze3d.Blaze3D;

import java.net.URI;

import org.junit.jupiter.api.Test;

class WebLinkTest
{
    @Test
    void opensTheFallbackWhenTheDocumentCantBeRead() throws Exception
    {
        Blaze3D.OPENED.clear();
        WebLink.SUPPORT.open();
        ApiFixture.pump(() -> !Blaze3D.OPENED.isEmpty());
        assertEquals(URI.create("https://modproject.example"), Blaze3D.OPENED.get(0));
    }
}
