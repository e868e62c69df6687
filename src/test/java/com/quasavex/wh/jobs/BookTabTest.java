/*
 * Drives the main screen's book tab under Robolectric, signed in as member 1005: it clicks the
 * tab, waits until the web view exists, and then calls the tab's WebViewClient directly, standing
 * in for the page. One case checks the loaded address, the title, the back button and the hand-off
 * of a tel link to the dialer. The other case spies on WebView's statics to show content debugging
 * is never switched on, and shows that an sms link with no app to take it leaves the page as it
 * was.
 */
package com.quasavex.wh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quasavex.wh.AppTestBase;
import com.quasavex.wh.R;
import com.quasavex.wh.activity.MainActivity;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class BookTabTest extends AppTestBase {
    /**
     * The address the tab loads first. The second case compares against it to show that an
     * unhandled link loaded nothing.
     */
    private static final String BOOK = "http://m.app-host.example/tui/nan.html?channel=1006";

    @Test
    public void bookTabLoadsItsPageAndFollowsLinksInside() {
        signIn("1005", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_book).performClick();
        // The web view is built after the click, so the test idles the looper until it appears
        // instead of looking it up at once.
        idleUntil("book tab", () -> main.findViewById(R.id.buy_service_webview) != null);

        WebView web = main.findViewById(R.id.buy_service_webview);
        ShadowWebView page = shadowOf(web);
        assertEquals(BOOK, page.getLastLoadedUrl());
        // The title and back button are found through the web view's parent, so they must sit in
        // the same container as the page.
        View tab = (View) web.getParent();
        assertEquals("服务", ((TextView) tab.findViewById(R.id.title_name)).getText().toString());
        View back = tab.findViewById(R.id.btn_left);
        assertEquals(View.GONE, back.getVisibility());

        // a link on the page opens inside the tab; once it has loaded, back returns to the page
        WebViewClient client = page.getWebViewClient();
        client.shouldOverrideUrlLoading(web, "http://m.app-host.example/tui/list.html");
        assertEquals("http://m.app-host.example/tui/list.html", page.getLastLoadedUrl());
        // The shadow keeps no history of its own, so canGoBack is set by hand before
        // onPageFinished, which is the call that shows the back button.
        page.setCanGoBack(true);
        client.onPageFinished(web, "http://m.app-host.example/tui/list.html");
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(1, page.getGoBackInvocations());

        // a phone link goes to the dialer
        client.shouldOverrideUrlLoading(web, "tel:10086");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // The last loaded address is still the list page, so the tel link was handed off and never
        // loaded in the web view.
        assertEquals("http://m.app-host.example/tui/list.html", page.getLastLoadedUrl());
    }

    @Test
    public void releaseBuildKeepsPageDebuggingOffAndALinkWithoutAppStaysOnThePage() {
        signIn("1005", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // CALLS_REAL_METHODS keeps WebView's statics working while recording them. The mock must
        // stay open across the tab click, since that is when the web view is set up.
        try (MockedStatic<WebView> webView = Mockito.mockStatic(WebView.class, Mockito.CALLS_REAL_METHODS)) {
            main.findViewById(R.id.tab_book).performClick();
            idleUntil("book tab", () -> main.findViewById(R.id.buy_service_webview) != null);
            // the app is not built debuggable, so no debugger may inspect the page
            webView.verify(() -> WebView.setWebContentsDebuggingEnabled(true), Mockito.never());
        }

        // a device without an SMS app (a tablet): the link is not followed and the tab stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView web = main.findViewById(R.id.buy_service_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sms:10086");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(BOOK, shadowOf(web).getLastLoadedUrl());
    }
}
