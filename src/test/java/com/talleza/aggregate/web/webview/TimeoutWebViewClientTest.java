/*
 * Tests the WebViewClient installed on the main WebView. A load error or a page that has not
 * finished after 30 seconds switches to the bundled offline page, which is then handed the failing
 * URL through a script call. tel and mailto links are sent out as view intents. Requests to listed
 * hosts get an empty response. setUp takes the client from a freshly built activity, and the
 * looper is moved forward in fake time to trigger or skip the timeout.
 */
package com.talleza.aggregate.web.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talleza.aggregate.web.activity.AggregateWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class TimeoutWebViewClientTest {
    private static final String HOME = "https://pay.example/";
    private static final String NOWIFI = "file:///android_asset/www/fail/nowifi.html";
    private AggregateWebActivity web;
    private WebView view;
    private ShadowWebView page;
    private TimeoutWebViewClient client;

    @Before
    public void setUp() {
        web = Robolectric.buildActivity(AggregateWebActivity.class).setup().get();
        view = web.mainWebView;
        page = shadowOf(view);
        client = (TimeoutWebViewClient) page.getWebViewClient();
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void loadErrorShowsOfflinePageThatGetsTheFailingUrl() throws Exception {
        // The failing URL contains a quote and a backslash to check that both are escaped inside
        // the single-quoted script argument.
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "x", "https://pay.example/a'b\\c");
        assertEquals(NOWIFI, page.getLastLoadedUrl());
        client.onPageFinished(view, NOWIFI);
        // The quote turns into a backslash followed by a quote and the backslash is doubled, so
        // the script receives a'b\c unchanged.
        assertEquals("javascript:window.setRelaodUrl('https://pay.example/a\\'b\\\\c')", page.getLastLoadedUrl());
        InputStream in = web.getAssets().open("www/fail/nowifi.html");
        // Reads the whole asset, since the \A delimiter matches only the start of input, to check
        // that it defines the function the client calls.
        assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("window.setRelaodUrl"));
    }

    @Test
    public void pageNotFinishedAfter30sFails() {
        client.onPageStarted(view, "https://pay.example/slow", null);
        // After 29 seconds nothing has changed yet; 2 more seconds, 31 in all, pass the 30-second
        // limit.
        idle(29);
        assertEquals(HOME, page.getLastLoadedUrl());
        idle(2);
        assertEquals(NOWIFI, page.getLastLoadedUrl());
        client.onPageFinished(view, NOWIFI);
        assertEquals("javascript:window.setRelaodUrl('https://pay.example/slow')", page.getLastLoadedUrl());
    }

    @Test
    public void finishedPageIsNotTimedOut() {
        client.onPageStarted(view, "https://pay.example/a", null);
        idle(10);
        // Finishing within the limit cancels the timeout, so even 31 more seconds leave the home
        // page as the last loaded URL.
        client.onPageFinished(view, "https://pay.example/a");
        idle(31);
        assertEquals(HOME, page.getLastLoadedUrl());
    }

    /**
     * Builds a minimal main-frame GET request so that the request-taking shouldOverrideUrlLoading
     * overload can be called.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<String, String>(); }
        };
    }

    @Test
    public void telAndMailtoOpenOutsideOthersStay() {
        // Both overloads are checked: the request form here and the string form in the loop below.
        assertTrue(client.shouldOverrideUrlLoading(view, request("tel:10086")));
        assertEquals(Uri.parse("tel:10086"), shadowOf(web).getNextStartedActivity().getData());
        for (String url : new String[]{"tel:10086", "mailto:shop@pay.example"}) {
            assertTrue(client.shouldOverrideUrlLoading(view, url));
            Intent out = shadowOf(web).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(url, out.getDataString());
        }
        assertFalse(client.shouldOverrideUrlLoading(view, "https://pay.example/x"));
        assertNull(shadowOf(web).getNextStartedActivity());
        // no app for the link: it stays out of the page and nothing crashes
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Even with no activity to handle the link, the client still claims it, so the WebView
        // does not try to load it.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:shop@pay.example"));
    }

    @Test
    public void listedHostsGetAnEmptyResponse() {
        // Each listed host gets a response that is not null but has no body, so nothing is loaded;
        // other URLs get null, and the WebView loads them itself.
        for (String url : new String[]{"https://adpro.cn/a.js", "http://www.10086.cn/b", "https://s4.cnzz.com/c.js"}) {
            WebResourceResponse res = client.shouldInterceptRequest(view, url);
            assertNotNull(url, res);
            assertNull(res.getData());
        }
        assertNull(client.shouldInterceptRequest(view, "https://pay.example/app.js"));
    }
}
