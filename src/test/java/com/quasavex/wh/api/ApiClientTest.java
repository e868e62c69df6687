/*
 * Pins how tomedia turns stored media paths into full addresses. It runs without Robolectric, so
 * tomedia must work without Android.
 */
package com.quasavex.wh.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ApiClientTest {
    @Test
    public void tomediaResolvesRelativeAddonsAndAbsolutePaths() {
        // Bare relative paths get the attachment prefix, while "../" and "./" paths into addons
        // resolve from the site root. Absolute URLs and empty strings come back unchanged, and a
        // null path with sex 2 gives AVATAR_GIRL.
        assertEquals("http://site.example/attachment/images/a.jpg", ApiClient.tomedia("images/a.jpg"));
        assertEquals("http://site.example/addons/jy_ppp/b.png", ApiClient.tomedia("../addons/jy_ppp/b.png"));
        assertEquals("http://site.example/addons/jy_ppp/b.png", ApiClient.tomedia("./addons/jy_ppp/b.png"));
        assertEquals("https://other.example/c.jpg", ApiClient.tomedia("https://other.example/c.jpg"));
        assertEquals("", ApiClient.tomedia(""));
        assertEquals(ApiClient.AVATAR_GIRL, ApiClient.tomedia(null, 2));
    }
}
